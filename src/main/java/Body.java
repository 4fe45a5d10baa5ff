/*
 * Base for moving game objects: a shared origin point plus vectors for bounds, offset, limits,
 * ranges, velocity and scale. The origin is held by reference and is left out of copying and
 * serialization. assign, read and write cover the other nine vectors, after the superclass state,
 * in one fixed order. Subclasses supply isActive and update.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public abstract class Body extends ChainLink {
    /**
     * May be null, and then clampPosition does nothing. Clamping changes the referenced vector
     * itself, so every holder of that object sees the change.
     */
    public Vector3i origin;
    /**
     * Bounds start at the full int range, so clamping leaves the origin unchanged until they are
     * narrowed.
     */
    public final Vector3i boundsMin = Vector3i.ofMin();
    public final Vector3i boundsMax = Vector3i.ofMax();
    public final Vector3i offset = new Vector3i();
    public final Vector3i limitMin = Vector3i.ofMin();
    public final Vector3i limitMax = Vector3i.ofMax();
    public final Vector3i rangeMin = Vector3i.ofMin();
    public final Vector3i rangeMax = Vector3i.ofMax();
    public final Vector3i velocity = new Vector3i();
    /**
     * Starts at one on every axis.
     */
    public final Vector3i scale = new Vector3i(1);

    public Body() {
        this(null);
    }

    public Body(Vector3i origin) {
        super(true);
        this.origin = origin;
    }

    public final void clampPosition() {
        if (origin != null) {
            origin.clampBetween(boundsMin, boundsMax);
        }
    }

    /**
     * Clears only offset and velocity; bounds, limits, ranges and scale keep their values.
     */
    public final void reset() {
        super.reset();
        offset.reset();
        velocity.reset();
    }

    /**
     * z is left unchanged.
     */
    public final void setVelocity(int x, int y) {
        velocity.x = x;
        velocity.y = y;
    }

    public abstract boolean isActive();

    public abstract void update();

    /**
     * The snapshot must be a Body, or the cast throws.
     */
    public final void assign(Snapshot snapshot) {
        super.assign(snapshot);
        Body other = (Body)snapshot;
        boundsMin.assign(other.boundsMin);
        boundsMax.assign(other.boundsMax);
        offset.assign(other.offset);
        limitMin.assign(other.limitMin);
        limitMax.assign(other.limitMax);
        rangeMin.assign(other.rangeMin);
        rangeMax.assign(other.rangeMax);
        velocity.assign(other.velocity);
        scale.assign(other.scale);
    }

    /**
     * Must read the vectors in exactly the order write emits them.
     */
    public final void read(DataInputStream stream) throws Exception {
        super.read(stream);
        boundsMin.read(stream);
        boundsMax.read(stream);
        offset.read(stream);
        limitMin.read(stream);
        limitMax.read(stream);
        rangeMin.read(stream);
        rangeMax.read(stream);
        velocity.read(stream);
        scale.read(stream);
    }

    public final void write(DataOutputStream stream) throws Exception {
        super.write(stream);
        boundsMin.write(stream);
        boundsMax.write(stream);
        offset.write(stream);
        limitMin.write(stream);
        limitMax.write(stream);
        rangeMin.write(stream);
        rangeMax.write(stream);
        velocity.write(stream);
        scale.write(stream);
    }
}
