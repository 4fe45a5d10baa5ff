import java.io.DataInputStream;
import java.io.DataOutputStream;

public class ColorAnimation extends ChainLink {
    
    public final Vector3i hue = new Vector3i();
    public final Vector3i hueMin = Vector3i.ofMin();
    public final Vector3i hueMax = Vector3i.ofMax();
    public final Vector3i saturation = new Vector3i();
    public final Vector3i saturationMin = Vector3i.ofMin();
    public final Vector3i saturationMax = Vector3i.ofMax();
    public final Vector3i hueShift = new Vector3i();
    public final Vector3i saturationShift = new Vector3i();
    
    public ColorAnimation() {
        this(false);
    }
    
    public ColorAnimation(boolean closed) {
        super(closed);
    }
    
    public void update() {
        if (!hueShift.isZero()) {
            hue.addWrapped(hueShift, 360);
        }
        
        hue.clampBetween(hueMin, hueMax);
        
        if (!saturationShift.isZero()) {
            saturation.add(saturationShift);
        }
        
        saturation.clampBetween(saturationMin, saturationMax);
        
        point.x = (int)MathUtil.sin(MathUtil.degreesToScaled(hue.x), saturation.x);
        point.y = (int)MathUtil.sin(MathUtil.degreesToScaled(hue.y), saturation.y);
        point.z = (int)MathUtil.sin(MathUtil.degreesToScaled(hue.z), saturation.z);
    }
    
    public Snapshot createInstance() {
        ColorAnimation copy = new ColorAnimation(closed);
        copy.assign(this);
        return copy;
    }
    
    public void assign(Snapshot other) {
        super.assign(other);
        ColorAnimation anim = (ColorAnimation)other;
        hue.assign(anim.hue);
        hueMin.assign(anim.hueMin);
        hueMax.assign(anim.hueMax);
        hueShift.assign(anim.hueShift);
        saturation.assign(anim.saturation);
        saturationMin.assign(anim.saturationMin);
        saturationMax.assign(anim.saturationMax);
        saturationShift.assign(anim.saturationShift);
    }
    
    public void read(DataInputStream is) throws Exception {
        super.read(is);
        hue.read(is);
        hueMin.read(is);
        hueMax.read(is);
        hueShift.read(is);
        saturation.read(is);
        saturationMin.read(is);
        saturationMax.read(is);
        saturationShift.read(is);
    }
    
    public void write(DataOutputStream os) throws Exception {
        super.write(os);
        hue.write(os);
        hueMin.write(os);
        hueMax.write(os);
        hueShift.write(os);
        saturation.write(os);
        saturationMin.write(os);
        saturationMax.write(os);
        saturationShift.write(os);
    }
}
