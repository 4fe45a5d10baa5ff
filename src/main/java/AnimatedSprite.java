public class AnimatedSprite extends SequenceNode {
    public AnimatedSprite() {
    }

    public AnimatedSprite( final int animId ) {
        this( animId, true,  1, 1 );
    }

    public AnimatedSprite( final int animId, final boolean loop, final int repeat, final int iterations ) {
        this( animId, loop, repeat, iterations, 0 );
    }

    public AnimatedSprite( final int animId, final boolean loop, final int repeat, final int iterations, final int init_transform ) {
        super( animId, loop, repeat, iterations, init_transform );
    }

    protected final void onRefresh() {
        int setcount = 0;
        final short[][] itemdata = ItemTable.KIND_DEFS[this.kind];
        final short data0 = itemdata[0][1];
        if ( (data0 & 0x1 ) == 1 ) {
            if ( (data0 & 0x40 ) == 64 ) {
                setcount = itemdata[1].length;
            }
            else if ( (data0 & 0x80) == 128 ) {
                setcount = itemdata[1].length - 1;
            }
            else {
                setcount = ImageWidget.getStep(itemdata[1][0]);
            }
        }
        if ( setcount > 2 && (data0 & 0x800) == 2048 ) {
            setcount += setcount - 2;
        }
        this.count = (short)setcount;
    }

    protected final int getCurrentFrame() {
        int setframe = this.index;
        final short flags = ItemTable.KIND_DEFS[this.kind][0][1];
        if ( flags >= 1024 ) {
            if ( this.count > 2 && (flags & 0x800) == 2048 && this.index > (this.count + 1) / 2 ) {
                setframe = this.count - setframe + (this.count & 0x1);
            }
            if ( (flags & 0x400) == 1024 ) {
                setframe = this.count - 1 - setframe;
            }
        }
        return setframe;
    }

    protected final int getTileIndex(final int frame) {
        short tileno = -1;
        final short[][] itemdata = ItemTable.KIND_DEFS[this.kind];
        final short flags = itemdata[0][1];
        if ( (flags & 0x1) == 1 ) {
            if ( (flags & 0x40) == 64 ) {
                tileno = itemdata[1][frame];
            }
            else if ((flags & 0x80) == 128 ) {
                tileno = itemdata[1][0];
            }
            else {
                tileno = itemdata[1][0];
            }
        }
        return tileno;
    }

    protected final int valueAt(final int frame) {
        int i = -1;
        final short[][] itemdata = ItemTable.KIND_DEFS[this.kind];
        final short flags = itemdata[0][1];
        if ( (flags & 0x1) == 1 ) {
            if ( (flags & 0x40) == 64 ) {
                i = 0;
            }
            else if ( (flags & 0x80) == 128 ) {
                i = itemdata[1][1 + frame];
            }
            else {
                i = frame;
            }
        }
        return i;
    }

    protected final int nextValue( final int frame ) {
        short value = 25;
        final short[][] itemdata = ItemTable.KIND_DEFS[this.kind];
        if ( itemdata.length > 2 ) {
            value = itemdata[2][frame];
        }
        else if ( itemdata[0].length > 2 ) {
            value = itemdata[0][2];
        }
        return value;
    }


    protected final int previousValue( final int frame ) {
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

    protected final int rangeStart(final int frame) {
        short value = 0;
        final short[][] itemdata = ItemTable.KIND_DEFS[this.kind];
        if ( itemdata.length > 4 ) {
            value = itemdata[4][frame * 2];
        }
        return value;
    }

    protected final int rangeEnd(final int frame) {
        short value = 0;
        final short[][] itemdata = ItemTable.KIND_DEFS[this.kind];
        if ( itemdata.length > 4 ) {
            value = itemdata[4][frame * 2 + 1];
        }
        return value;
    }

    protected final boolean canAdvanceTo(final long now) {
        final int index = this.getCurrentFrame();
        if ( this.time == Long.MIN_VALUE ) {
            this.time = now;
        }
        final long valueStart = this.rangeStart * this.nextValue(index);
        final long valueEnd = this.rangeEnd * ( now - this.time );
        return  valueEnd >= valueStart;
    }

    protected final void onStateChanged() {
        this.onRefresh();
        final int firstFrame = this.getCurrentFrame();
        this.offsetX = (short)this.rangeStart(firstFrame);
        this.offsetY = (short)this.rangeEnd(firstFrame);
        final int setTileIndex = this.getTileIndex(firstFrame);
        final int valueAt = this.valueAt(firstFrame);
        final int transformAngle = Helpers.addAngles(this.transform,this.previousValue(firstFrame));
        this.child = new ImageWidget( setTileIndex, valueAt, transformAngle );
    }

    public final Snapshot createInstance() {
        final AnimatedSprite copy = new AnimatedSprite();
        copy.assign(this);
        return copy;
    }
}
