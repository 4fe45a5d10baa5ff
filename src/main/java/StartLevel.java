/**
 * A Body whose update clamps its position, blends point with velocity, scale and the range limits,
 * then sets offset.y to the MathUtil distance of point's x and y, offset.x to its direction angle
 * only when that distance is non-zero (otherwise keeping the previous angle), and offset.z to
 * point.z; isActive always returns false, and createInstance copies through assign into a new
 * StartLevel built with this body's origin.
 */
public class StartLevel extends Body {

    public StartLevel() {
        this(null);
    }

    public StartLevel(Vector3i host) {
        super(host);
    }

    public boolean isActive() {
        return false;
    }

    public void update() {
        clampPosition();
        point.blend(velocity, scale, rangeMin, rangeMax);
        offset.y = MathUtil.distance(point.x, point.y);
        if (offset.y != 0) {
            offset.x = MathUtil.directionAngle(point.x, point.y);
        }
        offset.z = point.z;
    }

    public Snapshot createInstance() {
        Body copy = new StartLevel(origin);
        copy.assign(this);
        return copy;
    }
}
