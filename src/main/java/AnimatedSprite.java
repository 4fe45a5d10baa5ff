/**
 * Plays a frame sequence described by the ItemTable.KIND_DEFS entry chosen by kind, and shows each
 * frame through an ImageWidget child. onRefresh works out the frame count from the flag bits in
 * defs[0][1]. getCurrentFrame maps the running index to a frame, mirrored for there-and-back runs
 * or reversed. The per-frame helpers read the image id, sub-frame, duration, transform and offset
 * from the optional rows 1 to 4. canAdvanceTo does the timing, and onStateChanged ties the helpers
 * together whenever the state changes.
 */
public class AnimatedSprite extends SequenceNode {
    public AnimatedSprite() {
    }

    public AnimatedSprite( final int animId ) {
        this( animId, true,  1, 1 );
    }

    public AnimatedSprite( final int animId, final boolean loop, final int slowdown, final int speedup ) {
        this( animId, loop, slowdown, speedup, 0 );
    }

    public AnimatedSprite( final int animId, final boolean loop, final int slowdown, final int speedup, final int transform ) {
        super( animId, loop, slowdown, speedup, transform );
    }

    protected final void onRefresh() {
        // Without bit 0x1 in the flags the count stays 0, so the sequence has no frames.
        int frames = 0;
        final short[][] defs = ItemTable.KIND_DEFS[this.kind];
        final short flags = defs[0][1];
        if ( (flags & 0x1 ) == 1 ) {
            // With bit 0x40, defs[1] holds one image id per frame, so its length is the count.
            // With bit 0x80, defs[1][0] is the image and the rest are sub-frame indices, hence
            // length minus one. Otherwise the count is the frame count of image defs[1][0].
            if ( (flags & 0x40 ) == 64 ) {
                frames = defs[1].length;
            }
            else if ( (flags & 0x80) == 128 ) {
                frames = defs[1].length - 1;
            }
            else {
                frames = ImageWidget.getFrameCount(defs[1][0]);
            }
        }
        // Bit 0x800 makes a there-and-back run without repeating the ends: 4 frames become 4 + 2 =
        // 6 steps, played as 0,1,2,3,2,1 by getCurrentFrame.
        if ( frames > 2 && (flags & 0x800) == 2048 ) {
            frames += frames - 2;
        }
        this.count = (short)frames;
    }

    protected final int getCurrentFrame() {
        int frame = this.index;
        final short flags = ItemTable.KIND_DEFS[this.kind][0][1];
        // Runs only when the flags value is at least 1024, that is, when a bit from 0x400 upward
        // is set and the short is not negative.
        if ( flags >= 1024 ) {
            // The second half of a there-and-back run is mirrored. With count 6, index 4 gives 6 -
            // 4 = 2 and index 5 gives 1, while indices up to (6 + 1) / 2 = 3 pass through
            // unchanged.
            if ( this.count > 2 && (flags & 0x800) == 2048 && this.index > (this.count + 1) / 2 ) {
                frame = this.count - frame + (this.count & 0x1);
            }
            // Bit 0x400 plays the sequence backwards, so with count 6 index 0 shows frame 5.
            if ( (flags & 0x400) == 1024 ) {
                frame = this.count - 1 - frame;
            }
        }
        return frame;
    }

    protected final int getTileIndex(final int frame) {
        // Returns -1 when bit 0x1 is clear. With bit 0x40 each frame has its own image; otherwise
        // every frame uses the image at defs[1][0].
        short imageId = -1;
        final short[][] defs = ItemTable.KIND_DEFS[this.kind];
        final short flags = defs[0][1];
        if ( (flags & 0x1) == 1 ) {
            if ( (flags & 0x40) == 64 ) {
                imageId = defs[1][frame];
            }
            else if ((flags & 0x80) == 128 ) {
                imageId = defs[1][0];
            }
            else {
                imageId = defs[1][0];
            }
        }
        return imageId;
    }

    protected final int imageFrame(final int frame) {
        // Picks the sub-frame inside the image chosen by getTileIndex. It is 0 when each frame is
        // its own image, a lookup past the leading image id for bit 0x80, or else the frame number
        // itself; it is -1 when bit 0x1 is clear.
        int i = -1;
        final short[][] defs = ItemTable.KIND_DEFS[this.kind];
        final short flags = defs[0][1];
        if ( (flags & 0x1) == 1 ) {
            if ( (flags & 0x40) == 64 ) {
                i = 0;
            }
            else if ( (flags & 0x80) == 128 ) {
                i = defs[1][1 + frame];
            }
            else {
                i = frame;
            }
        }
        return i;
    }

    protected final int frameDuration( final int frame ) {
        // Row 2 gives a duration per frame, defs[0][2] one shared by all frames, and 25 is used
        // when neither exists.
        short value = 25;
        final short[][] defs = ItemTable.KIND_DEFS[this.kind];
        if ( defs.length > 2 ) {
            value = defs[2][frame];
        }
        else if ( defs[0].length > 2 ) {
            value = defs[0][2];
        }
        return value;
    }


    protected final int frameTransform( final int frame ) {
        // Row 3 gives a transform per frame, defs[0][3] a shared one, and 0 otherwise.
        short value = 0;
        final short[][] array = ItemTable.KIND_DEFS[this.kind];
        if ( array.length > 3 ) {
            value = array[3][frame];
        }
        else if ( array[0].length > 3 ) {
            value = array[0][3];
        }
        return value;
    }

    protected final int frameOffsetX(final int frame) {
        short value = 0;
        final short[][] defs = ItemTable.KIND_DEFS[this.kind];
        // Row 4 stores x,y pairs interleaved, so frame 3 reads x at index 6 and y at index 7.
        if ( defs.length > 4 ) {
            value = defs[4][frame * 2];
        }
        return value;
    }

    protected final int frameOffsetY(final int frame) {
        short value = 0;
        final short[][] defs = ItemTable.KIND_DEFS[this.kind];
        if ( defs.length > 4 ) {
            value = defs[4][frame * 2 + 1];
        }
        return value;
    }

    protected final boolean canAdvanceTo(final long now) {
        final int index = this.getCurrentFrame();
        // Long.MIN_VALUE marks a timer that has not started, so the first call starts timing at
        // now and returns true only if the needed time is zero or less.
        if ( this.time == Long.MIN_VALUE ) {
            this.time = now;
        }
        // Frame time is stretched by slowdown and elapsed time by speedup. With slowdown 2,
        // duration 25 and speedup 1, the frame is due after 50 units of now; with speedup also 2,
        // after 25.
        final long needed = this.slowdown * this.frameDuration(index);
        final long elapsed = this.speedup * ( now - this.time );
        return  elapsed >= needed;
    }

    protected final void onStateChanged() {
        // onRefresh runs first so that getCurrentFrame mirrors and reverses against the current
        // count.
        this.onRefresh();
        final int firstFrame = this.getCurrentFrame();
        this.offsetX = (short)this.frameOffsetX(firstFrame);
        this.offsetY = (short)this.frameOffsetY(firstFrame);
        final int imageId = this.getTileIndex(firstFrame);
        final int imageFrame = this.imageFrame(firstFrame);
        // The sprite's own transform is combined with the frame's transform, and the child is
        // replaced by a fresh ImageWidget each time.
        final int transformAngle = Helpers.addAngles(this.transform,this.frameTransform(firstFrame));
        this.child = new ImageWidget( imageId, imageFrame, transformAngle );
    }

    public final Snapshot createInstance() {
        // Built empty, then filled by assign from this.
        final AnimatedSprite copy = new AnimatedSprite();
        copy.assign(this);
        return copy;
    }
}
