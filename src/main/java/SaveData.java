import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class SaveData implements Snapshot {
    public final Vector items= new Vector();
    public boolean paused= false;
    public boolean musicOn= true;
    public boolean vibrationOn= true;
    public boolean keysLocked= false;
    public boolean tutorialDone= false;
    public boolean hintsOn= true;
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
        final SaveData other = (SaveData) snapshot;
        Helpers.copyVector(this.items, other.items);
        this.paused = other.paused;
        this.musicOn = other.musicOn;
        this.vibrationOn = other.vibrationOn;
        this.keysLocked = other.keysLocked;
        this.tutorialDone = other.tutorialDone;
        this.hintsOn = other.hintsOn;
        this.fastMode = other.fastMode;
    }

    public void read(final DataInputStream dis) throws Exception {
        Helpers.readVector(this.items, dis);
        this.paused = dis.readBoolean();
        this.musicOn = dis.readBoolean();
        this.vibrationOn = dis.readBoolean();
        this.keysLocked = dis.readBoolean();
        this.tutorialDone = dis.readBoolean();
        this.hintsOn = dis.readBoolean();
        this.fastMode = dis.readBoolean();
    }

    public void write(final DataOutputStream dos) throws Exception {
        Helpers.writeVector( this.items, dos );
        dos.writeBoolean( this.paused );
        dos.writeBoolean( this.musicOn );
        dos.writeBoolean( this.vibrationOn );
        dos.writeBoolean( this.keysLocked );
        dos.writeBoolean( this.tutorialDone );
        dos.writeBoolean( this.hintsOn );
        dos.writeBoolean( this.fastMode );
    }
}
