import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

public abstract class Widget implements Snapshot {
    public short transform;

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
        return this.getWidth() == 0 && this.getHeight() == 0;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isSelectable() {
        return true;
    }

    public boolean isDue(final long time) {
        return false;
    }

    public boolean isExpiredAt( final long time ) {
        return false;
    }

    public boolean isSelected() {
        return false;
    }

    public int getState() {
        return 0;
    }

    public void onInput(final int value) {
    }

    public void onFocusChange(final boolean focused) {
    }

    public void onMove(final int dx, final int dy) {
    }

    public boolean isStarted(final long time) {
        return false;
    }

    public final boolean paintAtDefault( final Graphics graphics, final int x, final int y, final int anchor ) {
        return this.paintAligned( graphics, x, y, anchor, GameConstants.fullScreenRect );
    }


    public final boolean paintAligned( final Graphics graphics, final int x, final int y, final int anchor, final Rect rect ) {
        return this.paintAt( graphics , x + alignOffset( anchor & 0x3, this.getWidth() ), y + alignOffset( anchor >> 2 & 0x3, this.getHeight() ), rect );
    }


    public boolean paintAt( final Graphics graphics, final int x, final int y, final Rect clip) {
        return false;
    }

    public void assign(final Snapshot snapshot) {
        this.transform = ((Widget)snapshot).transform;
    }

    public void read(final DataInputStream dis) throws Exception {
        this.transform = dis.readShort();
    }

    public void write( final DataOutputStream dos ) throws Exception {
        dos.writeShort(this.transform);
    }

    public static final Widget createFromData(final short[] array) {
        return createFromData( array, 0 );
    }

    public static final Widget createFromData(final short[] array, int transform) {
        Widget child = null;
        try {
            final short tiletype = array[0];
            final short tileno = array[1];
            switch ( tiletype ) {

                case 0: {
                    if (array.length > 2 ) {
                        transform = Helpers.addAngles(array[2],transform);
                    }
                    child = new ImageWidget( tileno, 0, transform );
                    break;
                }

                case 1: {
                    if (array.length > 3) {
                        transform = Helpers.addAngles(array[3],transform);
                    }
                    child = new ImageWidget( tileno, array[2], transform );
                    break;
                }

                case 2: {
                    if (array.length > 2) {
                        transform = Helpers.addAngles(array[2],transform);
                    }
                    child = new ImageWidget( tileno, MathUtil.randomInt(ImageWidget.getStep(tileno) - 1), transform );
                    break;
                }

                case 3: {
                    boolean loop = true;
                    short repeat = 1;
                    short iterations = 1;
                    if ( array.length > 2 ) {
                        loop = (array[2] != 0 );
                    }
                    if ( array.length > 3 ) {
                        repeat = array[3];
                    }
                    if ( array.length > 4 ) {
                        iterations = array[4];
                    }
                    if ( array.length > 5 ) {
                        transform = Helpers.addAngles( array[5], transform );
                    }
                    child = new AnimatedSprite( tileno, loop, repeat, iterations, transform);
                    break;
                }

                case 4: {
                    final short itemArg = ItemTable.SLOT_DEFS[tileno][2];
                    final boolean itemFlag = ItemTable.SLOT_DEFS[tileno][3] != 0;
                    final short itemArgCopy = itemArg;

                    boolean loop = true;
                    short repeat = 1;
                    short iterations = 1;
                    if ( array.length > 2 )  {
                        loop = (array[2] != 0 );
                    }
                    if ( array.length > 3 )  {
                        repeat = array[3] ;
                    }
                    if ( array.length > 4 )   {
                        iterations = array[4];
                    }
                    if ( array.length > 5 )  {
                        transform = Helpers.addAngles( array[5], transform );
                    }
                    child = new AnimatedItem(tileno,itemFlag,itemArg,itemArgCopy,loop,repeat,iterations,transform);
                    break;
                }

            }
        }
        catch ( final Exception e ) {
            e.printStackTrace();
        }
        return child;
    }

    public abstract Snapshot createInstance();
}
