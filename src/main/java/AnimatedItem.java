/*
 * Keeps an item's type, angle and animation settings and turns them into a rendering delegate:
 * either a frame of one image or an AnimatedSprite node, picked from the item's
 * ItemTable.SLOT_DEFS row by the current angle. rebuildDelegate runs after construction, after any
 * angle change, and in assign and read. It replaces the delegate only when the chosen frame or
 * node, or its transform, differs from the cached frameIndex and frameVariant. Size, timing,
 * painting and looping calls forward to the delegate, while advance first steps the angle by
 * frameStep within stepLimit. Copying and stream read/write cover the same fields in the same
 * order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

/** Item drawn by an image frame or an AnimatedSprite chosen by its angle. */
public class AnimatedItem extends Widget {
    /** Type of the item. Lookup is performed in the ItemTable table. */
    public short typeId;
    /** Initial direction offset. */
    private short phase = 0;
    /** Indicates whether the item loops around. */
    private boolean looping = true;
    /** Current angle of the item, reduced modulo 360. */
    private short angle = 0;
    /** Amount added to the angle on each tick. */
    public short frameStep = 0;
    /** Counter of frame steps. */
    public short stepCounter = 0;
    /** Limit of frame steps. */
    public short stepLimit = -1;
    /** Whether the animated sprite delegate loops. */
    private boolean flagged;
    /** Slowdown passed to the sprite delegate. */
    private short slowdown;
    /** Speedup passed to the sprite delegate. */
    private short speedup;
    /** Selected frame or node of the current delegate. */
    private short frameIndex = -1;
    /** Transform of the current delegate. */
    private short frameVariant = -1;
    /** Mini-widget responsible for rendering of the item. */
    private Widget delegate = null;

    /** Factory method that creates item of given type and animation state. */
    public final static AnimatedItem create(int typeId, int angle) {
        // Passes transform 0, so the delegate starts with no extra flip or rotation beyond what
        // the angle selects.
        return createWithFlags(typeId, angle, 0);
    }

    /** Factory method that creates item of given type and animation state. */
    public final static AnimatedItem createWithFlags(int typeId, int angle, int transform) {
        // Column 3 of the type's SLOT_DEFS row turns looping on when nonzero, and column 2
        // supplies the phase.
        boolean looping = (ItemTable.SLOT_DEFS[typeId][3] != 0);
        short phase = ItemTable.SLOT_DEFS[typeId][2];

        // Items made here always get sprite looping on and slowdown and speedup both 1.
        return new AnimatedItem(typeId, looping, phase, angle, true, 1, 1, transform);
    }

    /**
     * Leaves every field at its default and the delegate null; createInstance relies on the
     * following assign call to fill the fields and build the delegate.
     */
    public AnimatedItem() {
    }

    /** Constructor. */
    public AnimatedItem(int typeId, boolean looping, int phase, int angle, boolean flagged, int slowdown, int speedup) {
        this(typeId, looping, phase, angle, flagged, slowdown, speedup, 0);
    }

    /** Constructor. */
    public AnimatedItem(int typeId, boolean looping, int phase, int angle, boolean flagged, int slowdown, int speedup, int transform) {
        // The transform must be stored by the superclass first, because rebuildDelegate reads
        // this.transform.
        super(transform);
        this.typeId = (short) typeId;
        this.looping = looping;
        this.phase = (short) phase;
        this.angle = (short) angle;
        this.flagged = flagged;
        this.slowdown = (short) slowdown;
        this.speedup = (short) speedup;
        // All fields above must already be set, since the delegate is chosen from typeId, phase,
        // angle and looping.
        rebuildDelegate();
    }

    public final boolean isRotatable() {
        return true;
    }

    public final int getAngle() {
        return angle;
    }

    public final void setAngle(int angle) {
        if (this.angle != angle) {
            // Reduces the angle modulo 360 before storing it, matching the field's rule.
            this.angle = (short) MathUtil.floorMod(angle, 360L);
            // A new angle can select another frame or node, so the delegate is recomputed.
            rebuildDelegate();
        }
    }

    /** Produces actual widget responsible for rendering of the item. */
    private void rebuildDelegate() {
        try {
            // Index 1 of the row is the draw mode. Index 4 is the image id in the image modes, and
            // the first of the node ids in the node-list modes.
            short[] descriptor = ItemTable.SLOT_DEFS[typeId];
            short drawMode = descriptor[1];
            short spriteId = descriptor[4];
            // Even modes (0, 2, 4) show a frame of one image, and odd modes (1, 3, 5) build an
            // AnimatedSprite from the node list starting at descriptor[4]. Any other mode leaves
            // the delegate unchanged.
            switch (drawMode) {
                case 0:
                case 1: {
                    // In list mode the choices are the entries from index 4 on; for example, a row
                    // of length 7 gives 3 nodes at indices 4, 5 and 6.
                    int frameCount = ((drawMode == 0) ? ImageWidget.getFrameCount(spriteId) : (descriptor.length - 4));
                    // With no frames nothing is built, and the previous delegate, possibly still
                    // null, is kept.
                    if (frameCount > 0) {
                        // MathUtil.offsetAngle turns the angle, shifted by phase, into one of
                        // frameCount indices, taking looping into account.
                        int frameIndex = MathUtil.offsetAngle(frameCount, this.phase, this.angle, this.looping);
                        if (drawMode == 0) {
                            // Avoids allocating a new widget when neither the frame nor the
                            // transform changed, so a per-tick setAngle stays cheap.
                            if (this.frameIndex != frameIndex || this.frameVariant != this.transform) {
                                this.delegate = new ImageWidget(spriteId, frameIndex, this.transform);
                                this.frameIndex = (short) frameIndex;
                                this.frameVariant = this.transform;
                            }
                        } else {
                            // In list mode the cache holds the node id rather than its position,
                            // so the comparison is made against the id.
                            short nodeId = descriptor[4 + frameIndex];
                            if (this.frameIndex != nodeId || this.frameVariant != this.transform) {
                                this.delegate = new AnimatedSprite(nodeId, this.flagged, this.slowdown, this.speedup, this.transform);
                                this.frameIndex = (short) nodeId;
                                this.frameVariant = this.transform;
                            }
                        }
                    }
                    break;
                }

                case 2:
                case 3: {
                    int frameCount = ((drawMode == 2) ? ImageWidget.getFrameCount(spriteId) : (descriptor.length - 4));
                    if (frameCount > 0) {
                        try {

                            // The angle is spread over four times as many slots as there are
                            // frames. For example, 3 frames give 12 slots; slot 7 shows frame 7 %
                            // 3 = 1, while directionFor supplies a direction that is combined with
                            // the item's own transform.
                            int frameIndex = MathUtil.offsetAngle(frameCount << 2, this.phase, this.angle, this.looping);
                            int unaliased = frameIndex % frameCount;
                            short dir = MathUtil.directionFor(frameIndex, frameCount, this.looping);
                            int variant = Helpers.addAngles(this.transform, dir);

                            if (drawMode == 2) {
                                if (this.frameIndex != unaliased || this.frameVariant != variant) {
                                    this.delegate = new ImageWidget(spriteId, unaliased, variant);
                                    this.frameIndex = (short) unaliased;
                                    this.frameVariant = (short) variant;
                                }
                            } else {
                                short nodeId = descriptor[4 + unaliased];
                                if (this.frameIndex != nodeId || this.frameVariant != variant) {
                                    this.delegate = new AnimatedSprite(nodeId, this.flagged, this.slowdown, this.speedup, variant);
                                    this.frameIndex = (short) nodeId;
                                    this.frameVariant = (short) variant;
                                }
                            }
                        } catch (Exception e) {
                            // A failure here only prints the trace, and the previous delegate
                            // stays in place.
                            e.printStackTrace();
                        }
                    }
                    break;
                }

                case 4:
                case 5: {
                    int frameCount = drawMode == 4 ? ImageWidget.getFrameCount(spriteId) : descriptor.length - 4;
                    if (frameCount > 0) {
                        try {

                            // len adds MathUtil.shrink(frameCount) extra slots to the frame count.
                            // scaledSum builds the full range from both counts, and pingPong and
                            // directionValue then fold the linear position back into a valid frame
                            // and a direction.
                            int len = frameCount + MathUtil.shrink(frameCount);
                            int total = MathUtil.scaledSum(frameCount, len - frameCount);
                            int linear = MathUtil.offsetAngle(total, phase, angle, looping);

                            // Frame index within range
                            int unaliased = MathUtil.pingPong(linear, frameCount, len - frameCount);

                            // Direction index derived from linear
                            short dir = MathUtil.directionValue(linear, frameCount, len - frameCount, looping);

                            // Combine with existing transform
                            int variant = Helpers.addAngles(transform, dir);

                            if (drawMode == 4) {
                                if (this.frameIndex != unaliased || this.frameVariant != variant) {
                                    this.delegate = new ImageWidget(spriteId, unaliased, variant);
                                    this.frameIndex = (short) unaliased;
                                    this.frameVariant = (short) variant;
                                }
                            } else {
                                short nodeId = descriptor[4 + unaliased];
                                if (this.frameIndex != nodeId || this.frameVariant != variant) {
                                    this.delegate = new AnimatedSprite(nodeId, this.flagged, this.slowdown, this.speedup, variant);
                                    this.frameIndex = (short) nodeId;
                                    this.frameVariant = (short) variant;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // This also catches a typeId outside SLOT_DEFS or a node index outside the row; the
            // delegate is left as it was.
            e.printStackTrace();
        }
    }


    /**
     * The flag is stored so that any AnimatedSprite built later by rebuildDelegate gets it, and it
     * is also pushed to the current delegate.
     */
    public void setLooping(boolean loop) {
        this.flagged = loop;
        delegate.setLooping(loop);
    }

    /**
     * Stored for future delegates as well as applied to the current one.
     */
    public void setSpeed(int slowdown, int speedup) {
        this.slowdown = (short) slowdown;
        this.speedup = (short) speedup;
        delegate.setSpeed(slowdown, speedup);
    }

    public int getWidth() {
        return delegate.getWidth();
    }

    public int getHeight() {
        return delegate.getHeight();
    }

    public boolean isAtStart() {
        return delegate.isAtStart();
    }

    public boolean isAtEnd() {
        return delegate.isAtEnd();
    }

    public boolean rewind(long timestamp) {
        return delegate.rewind(timestamp);
    }

    public boolean skipToEnd(long timestamp) {
        return delegate.skipToEnd(timestamp);
    }

    public boolean advance(long interval) {
        // A stepLimit of -1 rotates on every tick without end. A positive limit rotates that many
        // times and then resets both counters to 0, and a limit of 0 never rotates. For example,
        // limit 3 with step 10 from angle 0 gives 10, 20, 30, and the fourth tick sets the limit
        // to 0.
        if (stepLimit == -1) {
            setAngle(angle + frameStep);
        } else if (stepLimit > 0) {
            if (stepCounter < stepLimit) {
                setAngle(angle + frameStep);
                stepCounter++;
            } else {
                stepLimit = 0;
                stepCounter = 0;
            }
        }
        // Whatever the angle logic did, the delegate still advances its own animation, and its
        // result is returned.
        return delegate.advance(interval);
    }

    public boolean paintAt(Graphics graphics, int x, int y, Rect targetRect) {
        return delegate.paintAt(graphics, x, y, targetRect);
    }

    public Snapshot createInstance() {
        // Uses the empty constructor; assign then fills the fields and builds the delegate.
        AnimatedItem item = new AnimatedItem();
        item.assign(this);
        return item;
    }

    public void assign(Snapshot other) {
        super.assign(other);
        AnimatedItem item = (AnimatedItem) other;
        typeId = item.typeId;
        looping = item.looping;
        phase = item.phase;
        angle = item.angle;
        frameStep = item.frameStep;
        stepCounter = item.stepCounter;
        stepLimit = item.stepLimit;
        flagged = item.flagged;
        slowdown = item.slowdown;
        speedup = item.speedup;
        // In a fresh copy the cached frameIndex and frameVariant are still -1, so a new delegate
        // is always built.
        rebuildDelegate();
    }

    /**
     * Fields must be read in exactly the order write emits them. The cached frame fields are not
     * stored; they are recomputed by rebuildDelegate.
     */
    public void read(DataInputStream in) throws Exception {
        super.read(in);
        typeId = in.readShort();
        looping = in.readBoolean();
        phase = in.readShort();
        angle = in.readShort();
        frameStep = in.readShort();
        stepCounter = in.readShort();
        stepLimit = in.readShort();
        flagged = in.readBoolean();
        slowdown = in.readShort();
        speedup = in.readShort();
        rebuildDelegate();
    }

    /**
     * Writes the same fields in the same order that read consumes, after the superclass data.
     */
    public void write(DataOutputStream out) throws Exception {
        super.write(out);
        out.writeShort(typeId);
        out.writeBoolean(looping);
        out.writeShort(phase);
        out.writeShort(angle);
        out.writeShort(frameStep);
        out.writeShort(stepCounter);
        out.writeShort(stepLimit);
        out.writeBoolean(flagged);
        out.writeShort(slowdown);
        out.writeShort(speedup);
    }
}
