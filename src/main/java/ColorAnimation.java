/*
 * Animates a three-axis point held by the ChainLink base. Each update steps per-axis angles and
 * amplitudes, keeps them inside their min/max vectors, and turns them into point coordinates
 * through MathUtil.sin. The other methods copy and stream all eight vectors, so an animation can
 * be cloned or saved and restored.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class ColorAnimation extends ChainLink {
    
    public final Vector3i angle = new Vector3i();
    public final Vector3i angleMin = Vector3i.ofMin();
    public final Vector3i angleMax = Vector3i.ofMax();
    public final Vector3i amplitude = new Vector3i();
    public final Vector3i amplitudeMin = Vector3i.ofMin();
    public final Vector3i amplitudeMax = Vector3i.ofMax();
    /**
     * Step vectors are added once per update, and a zero step skips the addition entirely.
     */
    public final Vector3i angleStep = new Vector3i();
    public final Vector3i amplitudeStep = new Vector3i();
    
    public ColorAnimation() {
        this(false);
    }
    
    public ColorAnimation(boolean closed) {
        super(closed);
    }
    
    public void update() {
        if (!angleStep.isZero()) {
            angle.addWrapped(angleStep, 360);
        }
        
        // Angles wrap at 360 before they are clamped, so with bounds narrower than a full turn the
        // clamp decides the final angle. Clamping runs even when the step is zero, so values
        // assigned out of bounds are pulled back in on the next update.
        angle.clampBetween(angleMin, angleMax);
        
        if (!amplitudeStep.isZero()) {
            amplitude.add(amplitudeStep);
        }
        
        // Amplitudes never wrap; they are only clamped.
        amplitude.clampBetween(amplitudeMin, amplitudeMax);
        
        // Each axis uses only its own angle and amplitude, and the result is truncated to int.
        point.x = (int)MathUtil.sin(MathUtil.degreesToScaled(angle.x), amplitude.x);
        point.y = (int)MathUtil.sin(MathUtil.degreesToScaled(angle.y), amplitude.y);
        point.z = (int)MathUtil.sin(MathUtil.degreesToScaled(angle.z), amplitude.z);
    }
    
    public Snapshot createInstance() {
        // The copy keeps the same closed flag, then assign fills every vector.
        ColorAnimation copy = new ColorAnimation(closed);
        copy.assign(this);
        return copy;
    }
    
    public void assign(Snapshot other) {
        super.assign(other);
        // Throws ClassCastException when other is not a ColorAnimation.
        ColorAnimation anim = (ColorAnimation)other;
        angle.assign(anim.angle);
        angleMin.assign(anim.angleMin);
        angleMax.assign(anim.angleMax);
        angleStep.assign(anim.angleStep);
        amplitude.assign(anim.amplitude);
        amplitudeMin.assign(anim.amplitudeMin);
        amplitudeMax.assign(anim.amplitudeMax);
        amplitudeStep.assign(anim.amplitudeStep);
    }
    
    public void read(DataInputStream is) throws Exception {
        super.read(is);
        // The field order here must match write exactly. It groups each value with its bounds and
        // then its step, which differs from the declaration order.
        angle.read(is);
        angleMin.read(is);
        angleMax.read(is);
        angleStep.read(is);
        amplitude.read(is);
        amplitudeMin.read(is);
        amplitudeMax.read(is);
        amplitudeStep.read(is);
    }
    
    public void write(DataOutputStream os) throws Exception {
        super.write(os);
        angle.write(os);
        angleMin.write(os);
        angleMax.write(os);
        angleStep.write(os);
        amplitude.write(os);
        amplitudeMin.write(os);
        amplitudeMax.write(os);
        amplitudeStep.write(os);
    }
}
