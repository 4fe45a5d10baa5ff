/*
 * Base for drawable pieces that can be copied, saved and loaded as snapshots, with a transform
 * value shared by all subclasses. Placement uses a two-bit anchor per axis, bits 0-1 for x and
 * bits 2-3 for y. alignOffset turns the anchor into an offset before paintAt draws at the shifted
 * point. Most drawing and animation methods are empty defaults for subclasses to override.
 * createFromData builds an ImageWidget, AnimatedSprite or AnimatedItem from a short array holding
 * a type, an id and optional settings.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

public abstract class Widget implements Snapshot {
    public short transform;

    /**
     * Only the low two bits count: 0 gives 0, 1 gives -size/2, 2 gives -size and 3 gives -3 * size
     * / 2. A widget 40 wide with anchor 1 is shifted 20 to the left.
     */
    public static final int alignOffset(final int anchor, final int size) {
        return -size * (anchor & 0x3) / 2;
    }

    public Widget() {
        this.transform = 0;
    }

    public Widget(final int transform) {
        this.transform = (short)transform;
    }

    public final void layoutAt(final int x, final int y, final int anchor, final Rect rect) {
        final int width = this.getWidth();
        final int height = this.getHeight();
        // anchor >> 2 selects the vertical bits, which alignOffset masks.
        rect.setPositionAndSize(x + alignOffset( anchor, width ), y + alignOffset( anchor >> 2, height), width, height);
    }

    public final int alignX( final int anchor ) {
        return alignOffset( anchor, this.getWidth() );
    }

    public final int alignY( final int anchor ) {
        return alignOffset( anchor, this.getHeight() );
    }


    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public final boolean isEmpty() {
        // A zero-sized widget, including one that keeps the 0 defaults here, counts as empty.
        return this.getWidth() == 0 && this.getHeight() == 0;
    }

    public boolean isAtStart() {
        return true;
    }

    public boolean isAtEnd() {
        return true;
    }

    public boolean rewind(final long time) {
        return false;
    }

    public boolean skipToEnd( final long time ) {
        return false;
    }

    public boolean isRotatable() {
        return false;
    }

    public int getAngle() {
        return 0;
    }

    public void setAngle(final int angle) {
    }

    public void setLooping(final boolean loop) {
    }

    public void setSpeed(final int slowdown, final int speedup) {
    }

    public boolean advance(final long time) {
        return false;
    }

    public final boolean paintAtDefault( final Graphics graphics, final int x, final int y, final int anchor ) {
        return this.paintAligned( graphics, x, y, anchor, GameConstants.fullScreenRect );
    }


    public final boolean paintAligned( final Graphics graphics, final int x, final int y, final int anchor, final Rect rect ) {
        return this.paintAt( graphics , x + alignOffset( anchor & 0x3, this.getWidth() ), y + alignOffset( anchor >> 2 & 0x3, this.getHeight() ), rect );
    }


    /**
     * The default draws nothing and returns false.
     */
    public boolean paintAt( final Graphics graphics, final int x, final int y, final Rect clip) {
        return false;
    }

    public void assign(final Snapshot snapshot) {
        this.transform = ((Widget)snapshot).transform;
    }

    public void read(final DataInputStream dis) throws Exception {
        this.transform = dis.readShort();
    }

    /**
     * Writes only the transform; subclasses write their own fields after calling this, in the same
     * order their read uses.
     */
    public void write( final DataOutputStream dos ) throws Exception {
        dos.writeShort(this.transform);
    }

    public static final Widget createFromData(final short[] array) {
        return createFromData( array, 0 );
    }

    /**
     * array[0] picks the kind and array[1] the id, and later entries are optional. Any transform
     * stored in the array is combined with the one passed in.
     */
    public static final Widget createFromData(final short[] array, int transform) {
        Widget child = null;
        try {
            final short type = array[0];
            final short id = array[1];
            switch ( type ) {

                // Type 0 shows frame 0 of image id, with an optional transform at entry 2.
                case 0: {
                    if (array.length > 2 ) {
                        transform = Helpers.addAngles(array[2],transform);
                    }
                    child = new ImageWidget( id, 0, transform );
                    break;
                }

                // Type 1 shows the frame from entry 2, with an optional transform at entry 3.
                case 1: {
                    if (array.length > 3) {
                        transform = Helpers.addAngles(array[3],transform);
                    }
                    child = new ImageWidget( id, array[2], transform );
                    break;
                }

                case 2: {
                    if (array.length > 2) {
                        transform = Helpers.addAngles(array[2],transform);
                    }
                    // Type 2 shows a frame picked by MathUtil.randomInt from the image's frame
                    // count minus one.
                    child = new ImageWidget( id, MathUtil.randomInt(ImageWidget.getFrameCount(id) - 1), transform );
                    break;
                }

                // Type 3 builds an AnimatedSprite. Entries 2 to 5 override loop (non-zero means
                // true), slowdown, speedup and transform, which default to looping at 1 and 1.
                case 3: {
                    boolean loop = true;
                    short slowdown = 1;
                    short speedup = 1;
                    if ( array.length > 2 ) {
                        loop = (array[2] != 0 );
                    }
                    if ( array.length > 3 ) {
                        slowdown = array[3];
                    }
                    if ( array.length > 4 ) {
                        speedup = array[4];
                    }
                    if ( array.length > 5 ) {
                        transform = Helpers.addAngles( array[5], transform );
                    }
                    child = new AnimatedSprite( id, loop, slowdown, speedup, transform);
                    break;
                }

                case 4: {
                    // Type 4 reads entries 2 and 3 of ItemTable.SLOT_DEFS for this id, and passes
                    // the entry 2 value twice.
                    final short itemArg = ItemTable.SLOT_DEFS[id][2];
                    final boolean itemFlag = ItemTable.SLOT_DEFS[id][3] != 0;

                    boolean loop = true;
                    short slowdown = 1;
                    short speedup = 1;
                    if ( array.length > 2 )  {
                        loop = (array[2] != 0 );
                    }
                    if ( array.length > 3 )  {
                        slowdown = array[3] ;
                    }
                    if ( array.length > 4 )   {
                        speedup = array[4];
                    }
                    if ( array.length > 5 )  {
                        transform = Helpers.addAngles( array[5], transform );
                    }
                    child = new AnimatedItem(id,itemFlag,itemArg,itemArg,loop,slowdown,speedup,transform);
                    break;
                }

            }
        }
        catch ( final Exception e ) {
            e.printStackTrace();
        }
        // An unknown type, or any exception such as one from a too-short array, yields null.
        return child;
    }

    public abstract Snapshot createInstance();
}
