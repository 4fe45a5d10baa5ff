/*
 * Holds a copyable, streamable state of a point, an int length and a short interpolant and
 * denominator, implementing Snapshot so it can be duplicated with createInstance, overwritten with
 * assign, and saved or loaded with write and read.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class ObjectState implements Snapshot {

    public final Vector3i point = new Vector3i();

    public int length = 0;

    /**
     * Both start at 1 rather than 0, so a state from the no-argument constructor has a non-zero
     * denominator.
     */
    public short interpolant = 1;

    public short denominator = 1;

    public ObjectState() {
    }

    /**
     * The int arguments are narrowed to short, so values outside -32768..32767 wrap: 70000 becomes
     * 4464.
     */
    public ObjectState(Vector3i point, int length, int interpolant, int denominator) {
        this.point.assign(point);
        this.length = length;
        this.interpolant = (short) interpolant;
        this.denominator = (short) denominator;
    }

    public Snapshot createInstance() {
        ObjectState state = new ObjectState();
        state.assign(this);
        return state;
    }

    public void assign(Snapshot other) {
        // Assumes the argument is an ObjectState; any other Snapshot makes this cast throw
        // ClassCastException.
        ObjectState from = (ObjectState) other;
        point.assign(from.point);
        length = from.length;
        interpolant = from.interpolant;
        denominator = from.denominator;
    }

    public void read(DataInputStream in) throws Exception {
        point.read(in);
        length = in.readInt();
        interpolant = in.readShort();
        denominator = in.readShort();
    }

    /**
     * The order here must match read exactly: point, a 4-byte int, then two 2-byte shorts;
     * changing either side alone breaks loading of saved data.
     */
    public void write(DataOutputStream out) throws Exception {
        point.write(out);
        out.writeInt(length);
        out.writeShort(interpolant);
        out.writeShort(denominator);
    }
}
