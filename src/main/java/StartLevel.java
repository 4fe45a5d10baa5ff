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
        delta.blend(velocity, scale, rangeMin, rangeMax);
        offset.y = MathUtil.distance(delta.x, delta.y);
        if (offset.y != 0) {
            offset.x = MathUtil.directionAngle(delta.x, delta.y);
        }
        offset.z = delta.z;
    }

    public Snapshot createInstance() {
        Body copy = new StartLevel(origin);
        copy.assign(this);
        return copy;
    }
}
