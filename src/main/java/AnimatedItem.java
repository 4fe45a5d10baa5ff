import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

/** Animated item refers to AnimatedSprite class. */
public class AnimatedItem extends Widget {
    /** Type of the item. Lookup is performed in the ItemTable table. */
    public short typeId;
    /** Initial direction offset. */
    private short phase = 0;
    /** Indicates whether the item loops around. */
    private boolean looping = true;
    /** Current angle of the item, reduced modulo 360. */
    private short speed = 0;
    /** Amount added to the angle on each tick. */
    public short frameStep = 0;
    /** Counter of frame steps. */
    public short stepCounter = 0;
    /** Limit of frame steps. */
    public short stepLimit = -1;
    /** State of the focus flag of the animated sprite. */
    private boolean flagged;
    /** Horizontal value passed to the sprite delegate. */
    private short offsetX;
    /** Vertical value passed to the sprite delegate. */
    private short offsetY;
    /** Selected frame or node of the current delegate. */
    private short frameIndex = -1;
    /** Transform of the current delegate. */
    private short frameVariant = -1;
    /** Mini-widget responsible for rendering of the item. */
    private Widget delegate = null;

    /** Factory method that creates item of given type and animation state. */
    public final static AnimatedItem create(int typeId, int speed) {
        return createWithFlags(typeId, speed, 0);
    }

    /** Factory method that creates item of given type and animation state. */
    public final static AnimatedItem createWithFlags(int typeId, int speed, int transform) {
        boolean looping = (ItemTable.SLOT_DEFS[typeId][3] != 0);
        short phase = ItemTable.SLOT_DEFS[typeId][2];

        return new AnimatedItem(typeId, looping, phase, speed, true, 1, 1, transform);
    }

    public AnimatedItem() {
    }

    /** Constructor. */
    public AnimatedItem(int typeId, boolean looping, int phase, int speed, boolean flagged, int offsetX, int offsetY) {
        this(typeId, looping, phase, speed, flagged, offsetX, offsetY, 0);
    }

    /** Constructor. */
    public AnimatedItem(int typeId, boolean looping, int phase, int speed, boolean flagged, int offsetX, int offsetY, int transform) {
        super(transform);
        this.typeId = (short) typeId;
        this.looping = looping;
        this.phase = (short) phase;
        this.speed = (short) speed;
        this.flagged = flagged;
        this.offsetX = (short) offsetX;
        this.offsetY = (short) offsetY;
        rebuildDelegate();
    }

    public final boolean isSelected() {
        return true;
    }

    public final int getState() {
        return speed;
    }

    public final void onInput(int angle) {
        if (speed != angle) {
            speed = (short) (int) MathUtil.floorMod(angle, 360L);
            rebuildDelegate();
        }
    }

    /** Produces actual widget responsible for rendering of the item. */
    private void rebuildDelegate() {
        try {
            short[] descriptor = ItemTable.SLOT_DEFS[typeId];
            short drawMode = descriptor[1];
            short spriteId = descriptor[4];
            switch (drawMode) {
                case 0:
                case 1: {
                    int frameCount = ((drawMode == 0) ? ImageWidget.getStep(spriteId) : (descriptor.length - 4));
                    if (frameCount > 0) {
                        int frameIndex = MathUtil.offsetAngle(frameCount, this.phase, this.speed, this.looping);
                        if (drawMode == 0) {
                            if (this.frameIndex != frameIndex || this.frameVariant != this.transform) {
                                this.delegate = new ImageWidget(spriteId, frameIndex, this.transform);
                                this.frameIndex = (short) frameIndex;
                                this.frameVariant = this.transform;
                            }
                        } else {
                            short nodeId = descriptor[4 + frameIndex];
                            if (this.frameIndex != nodeId || this.frameVariant != this.transform) {
                                this.delegate = new AnimatedSprite(nodeId, this.flagged, this.offsetX, this.offsetY, this.transform);
                                this.frameIndex = (short) nodeId;
                                this.frameVariant = this.transform;
                            }
                        }
                    }
                    break;
                }

                case 2:
                case 3: {
                    int frameCount = ((drawMode == 2) ? ImageWidget.getStep(spriteId) : (descriptor.length - 4));
                    if (frameCount > 0) {
                        try {

                            int frameIndex = MathUtil.offsetAngle(frameCount << 2, this.phase, this.speed, this.looping);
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
                                    this.delegate = new AnimatedSprite(nodeId, this.flagged, this.offsetX, this.offsetY, variant);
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

                case 4:
                case 5: {
                    int frameCount = drawMode == 4 ? ImageWidget.getStep(spriteId) : descriptor.length - 4;
                    if (frameCount > 0) {
                        try {

                            int len = frameCount + MathUtil.shrink(frameCount);
                            int total = MathUtil.scaledSum(frameCount, len - frameCount);
                            int linear = MathUtil.offsetAngle(total, phase, speed, looping);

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
                                    this.delegate = new AnimatedSprite(nodeId, this.flagged, this.offsetX, this.offsetY, variant);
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
            e.printStackTrace();
        }
    }


    public void onFocusChange(boolean focused) {
        this.flagged = focused;
        delegate.onFocusChange(focused);
    }

    public void onMove(int x, int y) {
        offsetX = (short) x;
        offsetY = (short) y;
        delegate.onMove(x, y);
    }

    public int getWidth() {
        return delegate.getWidth();
    }

    public int getHeight() {
        return delegate.getHeight();
    }

    public boolean isEnabled() {
        return delegate.isEnabled();
    }

    public boolean isSelectable() {
        return delegate.isSelectable();
    }

    public boolean isDue(long timestamp) {
        return delegate.isDue(timestamp);
    }

    public boolean isExpiredAt(long timestamp) {
        return delegate.isExpiredAt(timestamp);
    }

    public boolean isStarted(long interval) {
        if (stepLimit == -1) {
            onInput(speed + frameStep);
        } else if (stepLimit > 0) {
            if (stepCounter < stepLimit) {
                onInput(speed + frameStep);
                stepCounter++;
            } else {
                stepLimit = 0;
                stepCounter = 0;
            }
        }
        return delegate.isStarted(interval);
    }

    public boolean paintAt(Graphics graphics, int offsetX, int offsetY, Rect targetRect) {
        return delegate.paintAt(graphics, offsetX, offsetY, targetRect);
    }

    public Snapshot createInstance() {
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
        speed = item.speed;
        frameStep = item.frameStep;
        stepCounter = item.stepCounter;
        stepLimit = item.stepLimit;
        flagged = item.flagged;
        offsetX = item.offsetX;
        offsetY = item.offsetY;
        rebuildDelegate();
    }

    public void read(DataInputStream in) throws Exception {
        super.read(in);
        typeId = in.readShort();
        looping = in.readBoolean();
        phase = in.readShort();
        speed = in.readShort();
        frameStep = in.readShort();
        stepCounter = in.readShort();
        stepLimit = in.readShort();
        flagged = in.readBoolean();
        offsetX = in.readShort();
        offsetY = in.readShort();
        rebuildDelegate();
    }

    public void write(DataOutputStream out) throws Exception {
        super.write(out);
        out.writeShort(typeId);
        out.writeBoolean(looping);
        out.writeShort(phase);
        out.writeShort(speed);
        out.writeShort(frameStep);
        out.writeShort(stepCounter);
        out.writeShort(stepLimit);
        out.writeBoolean(flagged);
        out.writeShort(offsetX);
        out.writeShort(offsetY);
    }
}
