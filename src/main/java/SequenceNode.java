import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

public abstract class SequenceNode extends Widget {
    public short kind;
    
    protected short index;
    protected long time;
    protected boolean finished;
    protected boolean looping;
    
    protected short rangeStart;
    protected short rangeEnd;
    protected short count;
    
    protected Widget child;
    
    protected short offsetX;
    protected short offsetY;
    
    protected SequenceNode() {
        // Default constructor
    }
    
    public SequenceNode(int kind, boolean loop, int start, int end) {
        this(kind, loop, start, end, 0);
    }
    
    public SequenceNode(int kind, boolean loop, int start, int end, int flags) {
        super(flags);
        this.kind = (short)kind;
        this.index = 0;
        this.time = Long.MIN_VALUE;
        this.finished = false;
        this.looping = loop;
        this.rangeStart = (short)start;
        this.rangeEnd = (short)end;
        this.onStateChanged();
    }
    
    public void onFocusChange(boolean hasFocus) {
        this.looping = hasFocus;
    }
    
    public void onMove(int start, int end) {
        this.rangeStart = (short)start;
        this.rangeEnd = (short)end;
    }
    
    public final boolean isEnabled() {
        return (index == 0) && child.isEnabled() && finished;
    }
    
    public final boolean isSelectable() {
        return (index == count - 1) && child.isSelectable() && finished;
    }
    
    public final int getWidth() {
        return child.getWidth();
    }
    
    public final int getHeight() {
        return child.getHeight();
    }
    
    protected abstract void onStateChanged();
    protected abstract void onRefresh();
    
    protected abstract int valueAt(int index);
    protected abstract int nextValue(int current);
    protected abstract int previousValue(int current);
    protected abstract int rangeStart(int index);
    protected abstract int rangeEnd(int index);
    protected abstract boolean canAdvanceTo(long time);
    
    public final boolean isDue(long time) {
        this.time = time;
        this.finished = false;
        this.index = 0;
        this.onStateChanged();
        child.isDue(time);
        return true;
    }
    
    public final boolean isExpiredAt(long time) {
        this.time = time;
        this.finished = false;
        this.index = (short)(count - 1);
        this.onStateChanged();
        child.isExpiredAt(time);
        return true;
    }
    
    public final boolean isStarted(long time) {
        boolean started = false;
        if (child.isSelectable()) {
            if (this.canAdvanceTo(time)) {
                if (this.index < count - 1) {
                    this.time = time;
                    this.index++;
                    this.onStateChanged();
                    child.isDue(time);
                    started = true;
                } else if (!this.finished) {
                    this.finished = true;
                } else if (looping) {
                    this.time = time;
                    this.index = 0;
                    this.onStateChanged();
                    child.isDue(time);
                    started = true;
                }
            }
        } else if (child.isStarted(time)) {
            this.time = time;
            started = true;
        }
        return started;
    }
    
    public final boolean paintAt(Graphics g, int x, int y, Rect rect) {
        return this.child.paintAt(g, x + this.offsetX, y + this.offsetY, rect);
    }
    
    public void assign(Snapshot other) {
        super.assign(other);
        SequenceNode source = (SequenceNode)other;
        this.kind = source.kind;
        this.index = source.index;
        this.time = source.time;
        this.finished = source.finished;
        this.looping = source.looping;
        this.rangeStart = source.rangeStart;
        this.rangeEnd = source.rangeEnd;
        this.onStateChanged();
    }
    
    public final void read(DataInputStream dis) throws Exception {
        super.read(dis);
        this.kind = dis.readShort();
        this.index = dis.readShort();
        this.time = dis.readLong();
        this.finished = dis.readBoolean();
        this.looping = dis.readBoolean();
        this.rangeStart = dis.readShort();
        this.rangeEnd = dis.readShort();
        this.onStateChanged();
    }
    
    public final void write(DataOutputStream dos) throws Exception {
        super.write(dos);
        dos.writeShort(kind);
        dos.writeShort(index);
        dos.writeLong(time);
        dos.writeBoolean(finished);
        dos.writeBoolean(looping);
        dos.writeShort(rangeStart);
        dos.writeShort(rangeEnd);
    }
}
