/*
 * An abstract widget that plays count steps in order, with each step driving one child widget.
 * Advance forwards time to the child, and once the child reports its end, it moves to the next
 * step if the subclass's canAdvanceTo allows it. Subclasses supply per-frame data, and
 * onStateChanged notifies them whenever the index is changed, rewound, copied or read. Painting
 * and size are delegated to the child, with painting shifted by the offsets. Snapshots carry the
 * playback fields but not the child, the count or the offsets.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

public abstract class SequenceNode extends Widget {
    public short kind;
    
    /**
     * index runs from 0 to count - 1, and time holds the time of the latest step change or child
     * advance. finished is set once the last step has ended.
     */
    protected short index;
    protected long time;
    protected boolean finished;
    protected boolean looping;
    
    protected short slowdown;
    protected short speedup;
    protected short count;
    
    protected Widget child;
    
    protected short offsetX;
    protected short offsetY;
    
    protected SequenceNode() {
        // Default constructor
    }
    
    public SequenceNode(int kind, boolean loop, int slowdown, int speedup) {
        this(kind, loop, slowdown, speedup, 0);
    }
    
    public SequenceNode(int kind, boolean loop, int slowdown, int speedup, int flags) {
        super(flags);
        this.kind = (short)kind;
        this.index = 0;
        // Long.MIN_VALUE marks that no time has been recorded yet.
        this.time = Long.MIN_VALUE;
        this.finished = false;
        this.looping = loop;
        this.slowdown = (short)slowdown;
        this.speedup = (short)speedup;
        // This call runs before any subclass field initialisers, so an override must not depend on
        // them.
        this.onStateChanged();
    }
    
    public void setLooping(boolean loop) {
        this.looping = loop;
    }
    
    public void setSpeed(int slowdown, int speedup) {
        this.slowdown = (short)slowdown;
        this.speedup = (short)speedup;
    }
    
    public final boolean isAtStart() {
        // finished is set only after the last step ends, and looping back to step 0 keeps it set.
        // This is therefore true after a loop has wrapped around, but not right after rewind.
        return (index == 0) && child.isAtStart() && finished;
    }
    
    public final boolean isAtEnd() {
        return (index == count - 1) && child.isAtEnd() && finished;
    }
    
    public final int getWidth() {
        return child.getWidth();
    }
    
    public final int getHeight() {
        return child.getHeight();
    }
    
    protected abstract void onStateChanged();
    protected abstract void onRefresh();
    
    protected abstract int imageFrame(int frame);
    protected abstract int frameDuration(int frame);
    protected abstract int frameTransform(int frame);
    protected abstract int frameOffsetX(int frame);
    protected abstract int frameOffsetY(int frame);
    protected abstract boolean canAdvanceTo(long time);
    
    /**
     * rewind and skipToEnd clear finished, set the index, notify the subclass and cascade to the
     * child, and they always return true. With a count of 0, skipToEnd sets the index to -1.
     */
    public final boolean rewind(long time) {
        this.time = time;
        this.finished = false;
        this.index = 0;
        this.onStateChanged();
        child.rewind(time);
        return true;
    }
    
    public final boolean skipToEnd(long time) {
        this.time = time;
        this.finished = false;
        this.index = (short)(count - 1);
        this.onStateChanged();
        child.skipToEnd(time);
        return true;
    }
    
    public final boolean advance(long time) {
        boolean started = false;
        // Trace with a count of 3 after a rewind: calls gated by canAdvanceTo move index 0 to 1 to
        // 2. The next gated call only sets finished and returns false, and the call after that
        // restarts at 0 when looping. Because the restart keeps finished set, later passes loop
        // straight from the last step without that extra call.
        if (child.isAtEnd()) {
            if (this.canAdvanceTo(time)) {
                if (this.index < count - 1) {
                    this.time = time;
                    this.index++;
                    this.onStateChanged();
                    child.rewind(time);
                    started = true;
                } else if (!this.finished) {
                    this.finished = true;
                } else if (looping) {
                    this.time = time;
                    this.index = 0;
                    this.onStateChanged();
                    child.rewind(time);
                    started = true;
                }
            }
        } else if (child.advance(time)) {
            // While the child is still playing, the node's own time moves only when the child
            // reports a change.
            this.time = time;
            started = true;
        }
        // True when a new step started or the child changed.
        return started;
    }
    
    public final boolean paintAt(Graphics g, int x, int y, Rect rect) {
        // The offsets are added to the position before the child paints, and the child's result is
        // returned unchanged.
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
        this.slowdown = source.slowdown;
        this.speedup = source.speedup;
        // Called after copying so the subclass sees the new kind and index.
        this.onStateChanged();
    }
    
    /**
     * The field order must match write. onStateChanged runs after reading, while write has no
     * matching call.
     */
    public final void read(DataInputStream dis) throws Exception {
        super.read(dis);
        this.kind = dis.readShort();
        this.index = dis.readShort();
        this.time = dis.readLong();
        this.finished = dis.readBoolean();
        this.looping = dis.readBoolean();
        this.slowdown = dis.readShort();
        this.speedup = dis.readShort();
        this.onStateChanged();
    }
    
    public final void write(DataOutputStream dos) throws Exception {
        super.write(dos);
        dos.writeShort(kind);
        dos.writeShort(index);
        dos.writeLong(time);
        dos.writeBoolean(finished);
        dos.writeBoolean(looping);
        dos.writeShort(slowdown);
        dos.writeShort(speedup);
    }
}
