/*
 * Holds a vector of items and seven boolean options, copied or written to and read from a data
 * stream as one snapshot.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class SaveData implements Snapshot {
    public final Vector items= new Vector();
    /**
     * removeBelow, removeExpired, visible and fastMode start true; the other flags start false.
     */
    public boolean removeFinished= false;
    public boolean removeBelow= true;
    public boolean removeExpired= true;
    public boolean removeOutside= false;
    public boolean tutorialDone= false;
    public boolean visible= true;
    public boolean fastMode= true;

    public final void clearItems() {
        this.items.removeAllElements();
    }

    public Snapshot createInstance() {
        final SaveData copy = new SaveData();
        copy.assign(this);
        return copy;
    }

    public void assign(final Snapshot snapshot) {
        // Helpers.copyVector fills this.items from other.items, and the flags are copied one by
        // one.
        final SaveData other = (SaveData) snapshot;
        Helpers.copyVector(this.items, other.items);
        this.removeFinished = other.removeFinished;
        this.removeBelow = other.removeBelow;
        this.removeExpired = other.removeExpired;
        this.removeOutside = other.removeOutside;
        this.tutorialDone = other.tutorialDone;
        this.visible = other.visible;
        this.fastMode = other.fastMode;
    }

    /**
     * Reads in exactly the order write uses: the item vector first, then the seven flags. Changing
     * either order breaks data already stored.
     */
    public void read(final DataInputStream dis) throws Exception {
        Helpers.readVector(this.items, dis);
        this.removeFinished = dis.readBoolean();
        this.removeBelow = dis.readBoolean();
        this.removeExpired = dis.readBoolean();
        this.removeOutside = dis.readBoolean();
        this.tutorialDone = dis.readBoolean();
        this.visible = dis.readBoolean();
        this.fastMode = dis.readBoolean();
    }

    public void write(final DataOutputStream dos) throws Exception {
        // Any new field must be added here and in read at the same position.
        Helpers.writeVector( this.items, dos );
        dos.writeBoolean( this.removeFinished );
        dos.writeBoolean( this.removeBelow );
        dos.writeBoolean( this.removeExpired );
        dos.writeBoolean( this.removeOutside );
        dos.writeBoolean( this.tutorialDone );
        dos.writeBoolean( this.visible );
        dos.writeBoolean( this.fastMode );
    }
}
