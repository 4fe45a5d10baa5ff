/*
 * Moves a scalar value along a PathChain using a speed and an acceleration. After each step it
 * writes the matching point into the inherited point and progress record through the chain's
 * evaluate. When a step would leave 0..getMaxValue(), the mode chooses between stopping, wrapping
 * and reflecting. startValue is kept so that reset can return to it.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class MotionTrack extends ChainLink {
    
    public static final int MODE_CLAMP = 0;
    public static final int MODE_WRAP = 1;
    public static final int MODE_BOUNCE = 2;
    
    public final ProgressRecord position = new ProgressRecord();
    public final PathChain range = new PathChain();
    
    /**
     * The lower bound is 0 and the upper bound is range.getMaxValue(); both are inclusive.
     */
    public int startValue;
    public int value;
    public int speed;
    public int acceleration;
    public byte mode;
    
    public MotionTrack() {
        this(false);
    }
    
    /**
     * Leaves every motion field at zero, which is clamp mode; createInstance then overwrites them
     * through assign.
     */
    private MotionTrack(boolean closed) {
        super(closed);
    }
    
    public MotionTrack(boolean closed, int start, int speed, int accel, int mode) {
        super(closed);
        this.startValue = start;
        this.value = start;
        this.speed = speed;
        this.acceleration = accel;
        this.mode = (byte)mode;
    }
    
    public void reset() {
        super.reset();
        this.value = startValue;
    }
    
    public void update() {
        // The bounds test uses the value after one step. The boundary branches replace that step,
        // and speed gains acceleration only in the normal branch.
        int nextValue = value + speed;
        
        if (nextValue < 0) {
            // Handle lower boundary
            switch (mode) {
                case MODE_WRAP:
                    // Example with a max of 100: value 5 and speed -8 give -3, which wraps to 97.
                    value = nextValue + range.getMaxValue();
                    break;
                case MODE_BOUNCE:
                    value = 0;
                    // Acceleration is turned to point upward. A nonzero acceleration restarts the
                    // speed from 0 so it builds up again; otherwise the speed is mirrored to its
                    // positive magnitude.
                    acceleration = (acceleration >= 0) ? acceleration : -acceleration;
                    if (acceleration != 0) {
                        speed = 0;
                    } else {
                        speed = (speed >= 0) ? speed : -speed;
                    }
                    break;
                case MODE_CLAMP:
                default:
                    // Stopping at the lower edge clears all motion, so later updates keep the
                    // value at 0.
                    value = 0;
                    speed = 0;
                    acceleration = 0;
                    break;
            }
        } else if (nextValue > range.getMaxValue()) {
            // Handle upper boundary
            switch (mode) {
                case MODE_WRAP:
                    // Example with a max of 100: value 95 and speed 8 give 103, which wraps to 3.
                    value = nextValue - range.getMaxValue();
                    break;
                case MODE_BOUNCE:
                    value = range.getMaxValue();
                    // This mirrors the lower bounce: acceleration and speed are forced
                    // non-positive so the value heads back down.
                    acceleration = -((acceleration >= 0) ? acceleration : -acceleration);
                    if (acceleration != 0) {
                        speed = 0;
                    } else {
                        speed = -((speed >= 0) ? speed : -speed);
                    }
                    break;
                case MODE_CLAMP:
                default:
                    // Acceleration is left unchanged here. On the next update the value stays at
                    // the top, since speed is 0, while speed picks up that acceleration.
                    value = range.getMaxValue();
                    speed = 0;
                    break;
            }
        } else {
            // Normal movement
            value += speed;
            // The move uses the old speed before acceleration changes it; for example, value 10,
            // speed 3 and acceleration 1 give value 13 and speed 4.
            speed += acceleration;
        }
        
        // Update position on track
        range.evaluate(value, position, point);
    }
    
    public Snapshot createInstance() {
        MotionTrack copy = new MotionTrack(closed);
        copy.assign(this);
        return copy;
    }
    
    public void assign(Snapshot other) {
        super.assign(other);
        // Throws ClassCastException when other is not a MotionTrack.
        MotionTrack mot = (MotionTrack)other;
        position.assign(mot.position);
        range.assign(mot.range);
        startValue = mot.startValue;
        value = mot.value;
        speed = mot.speed;
        acceleration = mot.acceleration;
        mode = mot.mode;
    }
    
    public void read(DataInputStream is) throws Exception {
        super.read(is);
        position.read(is);
        range.read(is);
        value = is.readInt();
        speed = is.readShort();
        acceleration = is.readShort();
        mode = is.readByte();
    }
    
    public void write(DataOutputStream os) throws Exception {
        super.write(os);
        position.write(os);
        range.write(os);
        os.writeInt(value);
        // Speed and acceleration are stored as 16-bit shorts, so only values within -32768..32767
        // survive a write and read. startValue is not part of the stream.
        os.writeShort((short)speed);
        os.writeShort((short)acceleration);
        os.writeByte(mode);
    }
}
