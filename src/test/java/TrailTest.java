/*
 * Tests a pixel-measured trail in which the newest point comes first. The checks cover how its
 * points are stored, how its length is counted and trimmed, and how positions are read back along
 * it. They also cover how Helpers lays tail limbs evenly down that trail and changes a speed value
 * from the head's velocity.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Vector;

import org.junit.Test;

/** The worm's trail and how its tail is laid along it. */
public class TrailTest {
    /** A trail from (0,0) up to (0,-60), then a turn to (40,-90): newest point first. */
    private static PathChain trail() {
        final PathChain trail = new PathChain();
        trail.addPoint(new Vector3i(0, 0, 0), 1, 1);
        trail.addPoint(new Vector3i(0, -30, 0), 1, 1);
        trail.addPoint(new Vector3i(0, -60, 0), 1, 1);
        trail.addPoint(new Vector3i(40, -90, 0), 1, 1);
        return trail;
    }

    @Test
    public void pointsAreMeasuredInPixelsAndAStraightRunIsOneSegment() {
        final PathChain trail = trail();
        assertEquals(3, trail.size());
        // The straight 60-pixel run plus the 50-pixel step from (0,-60) to (40,-90), a 3-4-5
        // triangle, gives 110.
        assertEquals(110, trail.getMaxValue());
        // Adding the point the trail already ends on is refused.
        assertFalse(trail.addPoint(new Vector3i(40, -90, 0), 1, 1));
        // Keeping 50 pixels leaves only the newest 50-pixel step, from (40,-90) back to (0,-60).
        trail.trimTo(50);
        assertEquals(2, trail.size());
        assertEquals(50, trail.getMaxValue());
        final PathChain back = new PathChain();
        back.addPoint(new Vector3i(0, 0, 0), 1, 1);
        back.addPoint(new Vector3i(30, -30, 0), 1, 1);
        // Doubling back along the same line still keeps the turning point, so all three points
        // stay.
        back.addPoint(new Vector3i(10, -10, 0), 1, 1);
        assertEquals(3, back.size());
    }

    @Test
    public void theTailIsLaidEvenlyAlongTheTrailFromTheHead() {
        final Vector tail = new Vector();
        for (int i = 0; i < 4; ++i) {
            tail.addElement(new Limb());
        }
        // Four limbs over 100 pixels sit 25 apart from the head: at 0, 25 (halfway down the 50
        // step), 50 and 75.
        Helpers.assignPositions(trail(), 0, 100, tail);
        assertEquals("(40,-90,0)", ((Limb) tail.elementAt(0)).pos.toString());
        assertEquals("(20,-75,0)", ((Limb) tail.elementAt(1)).pos.toString());
        assertEquals("(0,-60,0)", ((Limb) tail.elementAt(2)).pos.toString());
        assertEquals("(0,-35,0)", ((Limb) tail.elementAt(3)).pos.toString());
        final ProgressRecord progress = new ProgressRecord();
        final Vector3i end = new Vector3i();
        // The oldest point (0,0) lies exactly at the full length of 110, and one pixel further is
        // out of range.
        trail().evaluate(110, progress, end);
        assertEquals("(0,0,0)", end.toString());
        assertFalse(trail().evaluate(111, progress, end));
    }

    @Test
    public void theTailStretchesWithTheSpeedAndShrinksWhenItStops() {
        final Vector tail = new Vector();
        for (int i = 0; i < 4; ++i) {
            tail.addElement(new Limb());
        }
        final Vector3i head = new Vector3i();
        // This velocity is 5 pixels long.
        final Vector3i velocity = new Vector3i(3, 4, 0);
        assertEquals(15, Helpers.stepSpeed(0, head, velocity, 10, tail, 3));
        assertEquals(34, Helpers.stepSpeed(0, head, velocity, 40, tail, 3));
        head.setXY(1, 1);
        assertEquals(36, Helpers.stepSpeed(0, head, velocity, 36, tail, 3));
    }
}
