/*
 * Checks the fixed-point angle helpers, the adding of angles that carry flip bits, where a
 * picture's frame lands after a turn or flip, and a motion's offset on the circle. Angles are
 * whole degrees counted counter-clockwise with y up, as (0,5) giving 90 and (10,-10) giving 315
 * show; sin scales by its second argument, so 1000 stands for one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Angles, distances and the flips and turns of pictures. */
public class AnglesTest {
    @Test
    public void directionsDistancesAndSinesInFixedPoint() {
        assertEquals(0, MathUtil.directionAngle(5, 0));
        assertEquals(45, MathUtil.directionAngle(7, 7));
        assertEquals(90, MathUtil.directionAngle(0, 5));
        assertEquals(180, MathUtil.directionAngle(-5, 0));
        assertEquals(315, MathUtil.directionAngle(10, -10));
        assertEquals(5, MathUtil.distance(3, 4));
        assertEquals(7, MathUtil.distance(0, 7));
        assertEquals(359, MathUtil.floorMod(-1, 360));
        assertEquals(0, MathUtil.floorMod(-360, 360));
        // Raising the third argument from 11 to 12 moves the result from 0 to 1.
        assertEquals(0, MathUtil.offsetAngle(16, 0, 11, true));
        assertEquals(1, MathUtil.offsetAngle(16, 0, 12, true));
        // At scale 1000, sin 30 is 500; 150 checks the mirror about 90 and 390 the wrap past 360,
        // while the peaks at 90 and 270 are only bounded to allow for rounding.
        assertEquals(500, MathUtil.sin(MathUtil.degreesToScaled(30), 1000));
        assertEquals(500, MathUtil.sin(MathUtil.degreesToScaled(150), 1000));
        assertEquals(500, MathUtil.sin(MathUtil.degreesToScaled(390), 1000));
        assertTrue(MathUtil.sin(MathUtil.degreesToScaled(90), 1000) >= 1000);
        assertTrue(MathUtil.sin(MathUtil.degreesToScaled(270), 1000) <= -999);
    }

    @Test
    public void anglesAddAroundTheCircleAndFlipsCancel() {
        assertEquals(180, Helpers.addAngles(0, 180));
        assertEquals(0, Helpers.addAngles(90, 270));
        // Two 0x2000 bits cancel and leave 90, while a single 0x4000 bit stays set on the sum
        // 180+90=270.
        assertEquals(90, Helpers.addAngles(90 | 0x2000, 0x2000));
        assertEquals(0x4000 | 270, Helpers.addAngles(180, 90 | 0x4000));
        assertEquals(270, Helpers.addAngles(90 | 0x2000, 180 | 0x4000));
    }

    private static String turned(final int transform, final Rect frame) {
        frame.transform(transform, 32, 16);
        return frame.left + "," + frame.top + "," + frame.right + "," + frame.bottom;
    }

    @Test
    public void aFrameMovesWhereItsPictureIsTurnedOrFlipped() {
        // In a 32 by 16 picture, 0x2000 mirrors across the width, 16..32 going to 0..16, and
        // 0x4000 mirrors across the height, 0..8 going to 8..16; 180 does both.
        assertEquals("0,0,16,16", turned(90, new Rect(16, 0, 32, 16)));
        assertEquals("0,16,16,32", turned(270, new Rect(16, 0, 32, 16)));
        assertEquals("0,8,16,16", turned(180, new Rect(16, 0, 32, 8)));
        assertEquals("0,0,16,8", turned(0x2000, new Rect(16, 0, 32, 8)));
        assertEquals("16,8,32,16", turned(0x4000, new Rect(16, 0, 32, 8)));
    }

    @Test
    public void aMotionTurnsItsAnglesIntoAnOffsetOnTheCircle() {
        final ColorAnimation motion = new ColorAnimation(true);
        // With amplitude 20, the sines of 0, 30 and 150 give (0,10,10); the steps then make the
        // angles 30, 180 and 150, hence (10,0,10), and a created copy keeps that point.
        motion.angle.setComponents(0, 30, 150);
        motion.amplitude.setComponents(20, 20, 20);
        motion.update();
        assertEquals("(0,10,10)", motion.point.toString());
        motion.angleStep.setComponents(30, 150, 0);
        motion.update();
        assertEquals("(10,0,10)", motion.point.toString());
        assertEquals("(10,0,10)", ((ColorAnimation) motion.createInstance()).point.toString());
    }
}
