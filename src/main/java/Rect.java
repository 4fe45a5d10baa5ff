import java.io.DataInputStream;
import java.io.DataOutputStream;

/** Rectangular area of the screen. */
public final class Rect implements Snapshot {
    /** X coordinate of the left side. */
    public int left;
    /** Y coordinate of the top side. */
    public int top;
    /** X coordinate of the right side. */
    public int right;
    /** Y coordinate of the bottom side. */
    public int bottom;

    /** Default constructor. Initializes all sides to zero. */
    public Rect() {
        clear();
    }

    /** Copy constructor. */
    public Rect(Rect other) {
        assign(other);
    }

    /** Constructor with coordinates of the sides. */
    public Rect(int left, int top, int right, int bottom) {
        setBounds(left, top, right, bottom);
    }

    /** Sets all coordinates to zero. */
    public final void clear() {
        setBounds(0, 0, 0, 0);
    }

    /** Sets coordinates of the sides. */
    public final void setBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /** Sets position of the top-left corner and size. */
    public final void setPositionAndSize(int left, int top, int width, int height) {
        setBounds(left, top, left + width, top + height);
    }

    /** Returns width of the rectangle. */
    public final int getWidth() {
        return right - left;
    }

    /** Returns height of the rectangle. */
    public final int getHeight() {
        return bottom - top;
    }

    /** Returns X coordinate of the mid-point. */
    public final int getCenterX() {
        return (right + left) / 2;
    }

    /** Returns Y coordinate of the mid-point. */
    public final int getCenterY() {
        return (bottom + top) / 2;
    }

    /** Returns true if the rectangle is empty. */
    public final boolean isEmpty() {
        // Right and bottom are exclusive, so zero or negative width or height counts as empty.
        return left >= right || top >= bottom;
    }

    /** Returns true if two rectangles intersect. */
    public final boolean intersects(Rect other) {
        // Rectangles that only share an edge do not intersect.
        return top < other.bottom && left < other.right && right > other.left && bottom > other.top;
    }

    /** Writes intersection of the given rectangles into the destination rectangle. */
    public final static boolean intersection(Rect a, Rect b, Rect destination) {
        // The destination is written even when the rectangles are disjoint, and may then be
        // inverted. (0,0,10,10) with (5,5,20,20) gives (5,5,10,10) and true.
        destination.setBounds(Math.max(a.left, b.left), Math.max(a.top, b.top), Math.min(a.right, b.right), Math.min(a.bottom, b.bottom));
        return !destination.isEmpty();
    }

    /** Returns true if the point lies within the rectangle widened by dx and dy on each side. */
    public final boolean contains(int x, int y, int dx, int dy) {
        // Half-open test: with left 0, right 10 and dx 2, x may be -2 through 11.
        return (x >= left - dx && x < right + dx) && (y >= top - dy && y < bottom + dy);
    }

    /** Returns a deep copy of the rectangle. */
    public final Snapshot createInstance() {
        Rect r = new Rect();
        r.assign(this);
        return r;
    }

    /** Copies value of the given object to this one. */
    public final void assign(Snapshot other) {
        Rect r = (Rect) other;
        setBounds(r.left, r.top, r.right, r.bottom);
    }

    /** Restores the rectangle from an input stream. */
    public final void read(DataInputStream in) throws Exception {
        // Four ints in the same order write uses.
        left = in.readInt();
        top = in.readInt();
        right = in.readInt();
        bottom = in.readInt();
    }

    /** Saves the rectangle to an output stream. */
    public final void write(DataOutputStream out) throws Exception {
        out.writeInt(left);
        out.writeInt(top);
        out.writeInt(right);
        out.writeInt(bottom);
    }

    /** Applies a flip/rotation transform given as bit flags. */
    public final void transform(int transform, int x, int y) {
        if (transform == 0) {
            return;
        }

        // Checked in this order, so a value matching several masks takes the first one.
        boolean rotate270 = (transform & 0x10E) == 0x10E;
        boolean rotate180 = (transform & 0xB4) == 0xB4;
        boolean rotate90 = (transform & 0x5A) == 0x5A;

        if (rotate270) {
            rotate270(x, y);
        } else if (rotate180) {
            rotate180(x, y);
        } else if (rotate90) {
            rotate90(x, y);
        }

        boolean flipX = (transform & 0x2000) == 0x2000;
        boolean flipY = (transform & 0x4000) == 0x4000;

        // After a quarter turn the flip flags act inverted and swap coordinates: mirrorX uses y
        // and mirrorY uses x. With neither flag set, both mirrors apply.
        if (rotate90 || rotate270) {
            if (!flipX) {
                mirrorX(y);
            }
            if (!flipY) {
                mirrorY(x);
            }
        } else {
            if (flipX) {
                mirrorX(x);
            }
            if (flipY) {
                mirrorY(y);
            }
        }
    }

    /** Changes position of the left and right sides so that they form a mirror image with respect to the given X coordinate. */
    public final void mirrorX(int x) {
        // Width is kept: left 2, right 5 mirrored about 10 gives left 5, right 8.
        int lastLeft = left;
        left = x - right;
        right = x - lastLeft;
    }

    /** Changes position of the top and bottom sides so that they form a mirror image with respect to the given Y coordinate. */
    public final void mirrorY(int y) {
        int lastTop = top;
        top = y - bottom;
        bottom = y - lastTop;
    }

    /** Swaps the axes, mirroring the new horizontal extent about the given Y coordinate. */
    public final void rotate90(int x, int y) {
        int lastTop = top;
        int lastBottom = bottom;
        top = left;
        bottom = right;
        left = y - lastBottom;
        right = y - lastTop;
    }

    /** Mirrors the rectangle about both given coordinates. */
    public final void rotate180(int x, int y) {
        mirrorX(x);
        mirrorY(y);
    }

    /** Swaps the axes, mirroring the new vertical extent about the given X coordinate. */
    public final void rotate270(int x, int y) {
        int lastLeft = left;
        int lastRight = right;
        left = top;
        right = bottom;
        top = x - lastRight;
        bottom = x - lastLeft;
    }
}
