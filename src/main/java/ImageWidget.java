/*
 * Draws one image, or one frame region of a shared image, with an optional transform, and can
 * copy, save and load itself. The image comes from a resource path when imageId is -1. Otherwise
 * it comes from an ItemTable.ITEM_DEFS row whose first entry names a file that loadImage caches.
 * computeRect turns that row and a frame number into the source rectangle held in bounds. paintAt
 * clips to that region and shifts the whole image so only the frame shows; initImage must run
 * after imageId, frameIndex or imagePath change, which the constructors, assign and read do.
 */
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageWidget extends Widget {
    public String imagePath;
    public short imageId;
    private short frameIndex;
    private Image image;
    /**
     * The region of the image that forms this frame; paintAt uses its size and its top-left
     * corner.
     */
    private Rect bounds;
    /**
     * Codes stored in entry 4 of an ITEM_DEFS row in place of a height. A value of 0 or more there
     * means the row holds an explicit rectangle.
     */
    public static final short TYPE_FULL = -1;
    public static final short TYPE_GRID = -2;
    public static final short TYPE_SLANT = -3;
    /**
     * One slot per file id, filled by loadImage on the first load.
     */
    private static final Image[] imageCache;
    private static final int MODE_NONE = 0;
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;
    private static final int MODE_THREE = 3;
    private static final int MODE_FOUR = 4;


    /**
     * Leaves the image unset, so assign or read must follow before painting.
     */
    public ImageWidget() {
        this.imageId = -1;
        this.frameIndex = 0;
        this.image = null;
        this.bounds = new Rect();
    }

    public ImageWidget( final String imagePath ) {
        this.imageId = -1;
        this.frameIndex = 0;
        this.image = null;
        this.bounds = new Rect();
        this.imagePath = imagePath;
        this.initImage();
    }

    public ImageWidget( final int imageId ) {
        this( imageId, 0, 0 );
    }

    public ImageWidget( final int imageId, final int frameIndex ) {
        this( imageId, frameIndex, 0 );
    }

    public ImageWidget( final int imageId, final int frameIndex, final int transform ) {
        super( transform );
        this.image = null;
        this.bounds = new Rect();
        this.imageId = (short)imageId;
        this.frameIndex = (short)frameIndex;
        this.initImage();
    }

    public final int getWidth() {
        return this.bounds.getWidth();
    }

    public final int getHeight() {
        return this.bounds.getHeight();
    }

    private final void initImage() {
        if ( this.imageId == -1 ) {
            try {
                this.image = Image.createImage( this.imagePath );
            } catch ( final IOException e ) {
                e.printStackTrace();
            }
            this.bounds.setPositionAndSize(0, 0, this.image.getWidth(), this.image.getHeight());
        }
        else  {
            this.image = getImageById( this.imageId );
            computeRect(this.imageId, this.frameIndex, this.bounds);
        }
        // Applied with the transform and the full image size, after the frame region is known.
        this.bounds.transform(this.transform, this.image.getWidth(), this.image.getHeight());
    }

    public final boolean paintAt( final Graphics g, final int x, final int y, final Rect scope ) {
        boolean flag = false;
        // A destination rectangle of the frame's size at x,y, cut down in place to the part inside
        // scope.
        final Rect imageRect = new Rect( x, y, x + this.bounds.getWidth(), y + this.bounds.getHeight() );
        if ( Rect.intersection( scope, imageRect, imageRect ) ) {
            Helpers.setClipRect( g, imageRect );
            // Shifting by the region's top-left lets the whole image be drawn while the clip shows
            // only the frame. A region at (32, 32) drawn at (10, 10) puts the image origin at
            // (-22, -22).
            final int xPos = x - this.bounds.left;
            final int yPos = y - this.bounds.top;
            if ( this.transform == 0 ) {
                g.drawImage( this.image, xPos, yPos, 0 );
            }
            else {
                // Non-zero transforms go through DirectUtils' DirectGraphics drawImage, which
                // takes the transform as its last argument.
                DirectUtils.getDirectGraphics(g).drawImage(this.image, xPos, yPos, 0, this.transform);
            }
            // Returns false when no part of the frame falls inside scope.
            flag = true;
        }
        return flag;
    }

    public final Snapshot createInstance() {
        final ImageWidget copy = new ImageWidget();
        copy.assign(this);
        return copy;
    }

    public void assign(final Snapshot snapshot)
    {
        super.assign(snapshot);
        final ImageWidget other = (ImageWidget) snapshot;
        this.imagePath = other.imagePath;
        this.imageId = other.imageId;
        this.frameIndex = other.frameIndex;
        // The image is fetched again rather than copied; id-based images come from the cache.
        this.initImage();
    }

    /**
     * Field order must match write: the transform via super, then imageId, then frameIndex, then
     * the path only when imageId is -1.
     */
    public final void read(final DataInputStream dataInputStream) throws Exception {
        super.read(dataInputStream);
        this.imageId = dataInputStream.readShort();
        this.frameIndex = dataInputStream.readShort();
        if ( this.imageId == -1 ) {
            this.imagePath = dataInputStream.readUTF();
        }
        this.initImage();
    }

    public final void write(final DataOutputStream dataOutputStream) throws Exception {
        super.write(dataOutputStream);
        dataOutputStream.writeShort( this.imageId );
        dataOutputStream.writeShort( this.frameIndex );
        if ( this.imageId == -1 ) {
            dataOutputStream.writeUTF( this.imagePath );
        }
    }

    /**
     * Returns null if loading throws.
     */
    public static final Image getImageById(final int id) {
        Image loadImage = null;
        try {
            loadImage = loadImage( ItemTable.ITEM_DEFS[id][0] );
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
        return loadImage;
    }

    public static final Rect getBoundsFor(final int id, final int frame) {
        final Rect rect = new Rect();
        computeRect(id, frame, rect);
        return rect;
    }

    /**
     * Grid and slant images take their frame count from entry 3; every other row counts as one
     * frame.
     */
    public static final int getFrameCount( final int id ) {
        short count = 1;
        final short[] array = ItemTable.ITEM_DEFS[id];
        if (array[4] < 0 ) {
            switch ( array[4] ) {
                case TYPE_GRID:
                case TYPE_SLANT: {
                    count = array[3];
                    break;
                }
            }
        }
        return count;
    }


    /**
     * Adds 1 + 2 + ... + count by recursion, so 3 gives 6, and 0 or less gives 0.
     */
    private static final int triangularSum(final int count) {
        return accumulate(0, count, 1);
    }

    private static final int accumulate(final int sum, final int remaining, final int step) {
        if ( remaining > 0 ) {
            return accumulate(sum + step, remaining - 1, step + 1);
        }
        return sum;
    }

    public static final void computeRect(final int id, final int frame, final Rect rect) {
        final short[] array = ItemTable.ITEM_DEFS[id];
        // A negative entry 4 is a layout code; otherwise entries 1 to 4 give x, y, width and
        // height directly.
        if ( array[4] < 0 ) {
            final Image loadImage = loadImage( array[0] );
            switch ( array[4] ) {

                case TYPE_SLANT: {
                        /*
                         * x(i) = image.getHeight() * i - widthStep * (1 + 2 + ... + i) + i
                         * width(i) = image.getHeight() - widthStep * i
                         * height(i) = image.getHeight() - heightStep * i
                        */
                        final int imgHeight = loadImage.getHeight();
                        final short widthStep = array[1];
                        final short heightStep = array[2];
                        // Take an image height of 32, widthStep 2 and frame 3. triangularSum(3) =
                        // 6, so x = 96 - 12 + 3 = 87 and width = 32 - 6 = 26.
                        final int x = imgHeight * frame - widthStep * triangularSum( frame ) + frame;
                        final int y = 0;
                        final int width = imgHeight - widthStep * frame;
                        final int height = imgHeight - heightStep * frame;
                        rect.setPositionAndSize( x, y, width, height );
                        break;
                }

                case TYPE_GRID: {
                        /*
                         * f(i) = (i % columns) * image.getWidth() / columns, (i / columns) * image.getHeight() / rows
                         * width = image.getWidth() / columns
                         * height = image.getHeight() / rows
                        */
                        final short cols = array[1];
                        final short rows =  array[2];
                        final int imgWidth = loadImage.getWidth();
                        final int imgHeight = loadImage.getHeight();
                        try {
                            // For 4 columns and 2 rows over a 128 by 64 image, frame 5 is column
                            // 1, row 1: a 32 by 32 region at (32, 32). A zero column or row count
                            // throws ArithmeticException, which is caught here and leaves rect
                            // unchanged.
                            final int x = frame % cols;
                            final int y = frame / cols;
                            final int width = imgWidth / cols;
                            final int height = imgHeight / rows;
                            rect.setPositionAndSize( x * imgWidth / cols, y * imgHeight / rows, width, height );
                        }
                        catch ( Exception e ) {
                            e.printStackTrace();
                        }
                        break;
                }

                case TYPE_FULL: {
                    rect.setPositionAndSize( 0, 0, loadImage.getWidth(), loadImage.getHeight() );
                    break;
                }

                // Unknown negative codes give an empty rectangle.
                default: {
                    rect.clear();
                    break;
                }
            }
        }
        else {
            rect.setPositionAndSize( array[1], array[2], array[3], array[4] );
        }
    }

    public static final Image loadImage(final int fileId) {
        // The cache lookup sits outside the try, so a fileId outside the cache array throws to the
        // caller.
        Image loadImage = ImageWidget.imageCache[fileId];
        if (loadImage == null) {
            try {
                // A failed load is not cached: null is returned, and the next call tries again.
                loadImage = Image.createImage("/" + fileId + ".png");
                ImageWidget.imageCache[fileId] = loadImage;
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return loadImage;
    }

    static {
        // Sized from ItemTable.ITEM_COUNT, so file ids must stay below it.
        imageCache = new Image[ItemTable.ITEM_COUNT];
    }
}
