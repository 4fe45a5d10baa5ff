/*
 * Steps left from New game onto Exit, holds fire, then checks the exiting flag and that the MIDlet
 * has no emulator context.
 */
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 13: Exit ends the MIDlet. */
public class ExitTest {
    @Test
    public void exitEndsTheMidlet() {
        Phone.menu();
        Phone.press(Phone.LEFT);
        Phone.hold(Phone.FIRE);
        assertTrue(GameConstants.exiting);
        assertNull(org.microemu.MIDletBridge.getMIDletContext(Midlet.instance));
    }
}
