/*
 * Mutable integer triple used for positions, velocities and bounds. Most arithmetic works on all
 * three components, but equality, the parallel test, maxAbs and distances use x and y only. It
 * implements Snapshot, so it can be copied with assign and createInstance, and read or written as
 * three ints in x, y, z order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Vector3i implements Snapshot {
    public int x;
    public int y;
    public int z;

    /**
     * Integer extremes act as open bounds for clampBetween.
     */
    public static final Vector3i ofMin() {
        return new Vector3i(Integer.MIN_VALUE);
    }

    public static final Vector3i ofMax() {
        return new Vector3i(Integer.MAX_VALUE);
    }

    public Vector3i() {
        this(0, 0, 0);
    }

    public Vector3i(int value) {
        this(value, value, value);
    }

    public Vector3i(Vector3i other) {
        this(other.x, other.y, other.z);
    }

    public Vector3i(int x, int y, int z) {
        setComponents(x, y, z);
    }

    public final void reset() {
        setComponents(0, 0, 0);
    }

    public final void setXY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void setAll(int value) {
        setComponents(value, value, value);
    }

    public final void setComponents(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public boolean isZero() {
        return x == 0 && y == 0 && z == 0;
    }

    public boolean equalsXY(Vector3i other) {
        return x == other.x && y == other.y;
    }

    public final void add(Vector3i other) {
        x += other.x;
        y += other.y;
        z += other.z;
    }

    /**
     * Each component stays in 0..mod-1: x 350 plus 20 with mod 360 gives 10, and 20 plus -50 gives
     * 330.
     */
    public final void addWrapped(Vector3i other, int mod) {
        x = (int)MathUtil.floorMod(x + other.x, mod);
        y = (int)MathUtil.floorMod(y + other.y, mod);
        z = (int)MathUtil.floorMod(z + other.z, mod);
    }

    public final void subtract(Vector3i other) {
        x -= other.x;
        y -= other.y;
        z -= other.z;
    }

    // True when other points in the same direction in the XY plane.
    public boolean isParallel(Vector3i other) {
        // A zero vector has no direction.
        if (x == 0 && y == 0) {
            return false;
        }

        if (x == 0) {
            return other.x == 0 && other.y * y > 0;
        }

        if (y == 0) {
            return other.y == 0 && other.x * x > 0;
        }

        // Requires the same slope and the same x sign: (2, 4) against (1, 2) is true, and against
        // (-1, -2) it is false.
        return other.x * y == other.y * x && other.x * x > 0;
    }

    public final int maxAbs() {
        return Math.max(Math.abs(x), Math.abs(y));
    }

    /**
     * Uses only x and y.
     */
    public static final int distance(Vector3i first, Vector3i second) {
        return MathUtil.distance(Math.abs(first.x - second.x), Math.abs(first.y - second.y));
    }

    public final int distanceFromOrigin() {
        return MathUtil.distance(Math.abs(x), Math.abs(y));
    }

    public final void interpolate(Vector3i from, Vector3i to, int step, int steps) {
        // With zero steps the result is from.
        if (steps == 0) {
            assign(from);
            return;
        }

        // Step 0 gives from, and step equal to steps gives to. Division truncates, so 0 to 10 at
        // step 1 of 3 gives 3.
        int rest = steps - step;
        x = (from.x * rest + to.x * step) / steps;
        y = (from.y * rest + to.y * step) / steps;
        z = (from.z * rest + to.z * step) / steps;
    }

    public Snapshot createInstance() {
        Vector3i copy = new Vector3i();
        copy.assign(this);
        return copy;
    }

    public void assign(Snapshot snapshot) {
        // The snapshot must be a Vector3i, or the cast throws.
        Vector3i other = (Vector3i)snapshot;
        x = other.x;
        y = other.y;
        z = other.z;
    }

    /**
     * Reads twelve bytes in the order write emits them.
     */
    public void read(DataInputStream stream) throws Exception {
        x = stream.readInt();
        y = stream.readInt();
        z = stream.readInt();
    }

    public void write(DataOutputStream stream) throws Exception {
        stream.writeInt(x);
        stream.writeInt(y);
        stream.writeInt(z);
    }

    /**
     * Returns a new vector and leaves both inputs unchanged.
     */
    public static final Vector3i difference(Vector3i first, Vector3i second) {
        Vector3i copy = new Vector3i();
        copy.assign(first);
        copy.subtract(second);
        return copy;
    }

    public final void clampBetween(Vector3i min, Vector3i max) {
        x = (int)MathUtil.clamp(x, min.x, max.x);
        y = (int)MathUtil.clamp(y, min.y, max.y);
        z = (int)MathUtil.clamp(z, min.z, max.z);
    }

    /**
     * For each component, a non-zero speed moves the value by step in the direction of speed's
     * sign, clamped to min..max. A zero speed moves it toward zero by step.
     */
    public final void blend(Vector3i speed, Vector3i step, Vector3i min, Vector3i max) {
        x = (int)MathUtil.accelerate(x, speed.x, step.x, min.x, max.x);
        y = (int)MathUtil.accelerate(y, speed.y, step.y, min.y, max.y);
        z = (int)MathUtil.accelerate(z, speed.z, step.z, min.z, max.z);
    }

    public String toString() {
        return "(" + x + "," + y + "," + z + ")";
    }
}
