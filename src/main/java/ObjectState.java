import java.io.DataInputStream;
import java.io.DataOutputStream;

public class ObjectState implements Snapshot {

    public final Vector3i data = new Vector3i();

    public int count = 0;

    public short kind = 1;

    public short flags = 1;

    public ObjectState() {
    }

    public ObjectState(Vector3i data, int count, int kind, int flags) {
        this.data.assign(data);
        this.count = count;
        this.kind = (short) kind;
        this.flags = (short) flags;
    }

    public Snapshot createInstance() {
        ObjectState state = new ObjectState();
        state.assign(this);
        return state;
    }

    public void assign(Snapshot other) {
        ObjectState from = (ObjectState) other;
        data.assign(from.data);
        count = from.count;
        kind = from.kind;
        flags = from.flags;
    }

    public void read(DataInputStream in) throws Exception {
        data.read(in);
        count = in.readInt();
        kind = in.readShort();
        flags = in.readShort();
    }

    public void write(DataOutputStream out) throws Exception {
        data.write(out);
        out.writeInt(count);
        out.writeShort(kind);
        out.writeShort(flags);
    }
}
