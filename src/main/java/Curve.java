/*
 * An abstract point sequence that subclasses fill through size, setPoint and evaluate. The final
 * helpers build on setPoint to fetch single points and the offsets at the start of the sequence,
 * while snapshot copying and streaming are left to subclasses.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public abstract class Curve implements Snapshot {
    
    public abstract int getMaxValue();
    public abstract int size();
    public abstract void setPoint(int index, Vector3i point);
    public abstract int interpolate(int start, int end);
    public abstract boolean evaluate(int position, ProgressRecord record, Vector3i point);
    
    /**
     * Swaps reversed bounds so interpolate always receives min <= max; for example,
     * interpolateRange(7, 3) calls interpolate(3, 7).
     */
    public final int interpolateRange(int min, int max) {
        if (min > max) {
            int temp = min;
            min = max;
            max = temp;
        }
        return interpolate(min, max);
    }
    
    public final Vector3i pointAt(int index) {
        // Allocates a fresh vector on every call, so callers may keep or change it.
        Vector3i result = new Vector3i();
        setPoint(index, result);
        return result;
    }
    
    public final Vector3i firstSegment() {
        // Needs at least two points; otherwise it returns a freshly constructed vector.
        if (size() > 1) {
            return Vector3i.difference(pointAt(0), pointAt(1));
        }
        return new Vector3i();
    }
    
    public final Vector3i joinBefore(Vector3i point) {
        // With no points there is nothing to join to, so it returns a new vector.
        if (size() > 0) {
            return Vector3i.difference(point, pointAt(0));
        }
        return new Vector3i();
    }
    
    public abstract void write(DataOutputStream os) throws Exception;
    public abstract void read(DataInputStream is) throws Exception;
    public abstract void assign(Snapshot other);
    public abstract Snapshot createInstance();
    
}
