/*
 * Checks the start-up order of screens and that every picture and sound loads. Phone.shown lists
 * each screen class seen while polling since the emulator started, so the first three must be the
 * splash, loading and menu screens.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** Job 1: the splash, then the loading screen, then the main menu, with every picture and sound found. */
public class StartTest {
    @Test
    public void startShowsSplashThenLoadingThenMenu() throws Exception {
        assertTrue(Phone.waitFor(MenuScreen.class, 1000) instanceof MenuScreen);
        assertEquals(SplashScreen.class, Phone.shown.elementAt(0));
        assertEquals(LoadingScreen.class, Phone.shown.elementAt(1));
        assertEquals(MenuScreen.class, Phone.shown.elementAt(2));

        // Each id below ITEM_COUNT must load an image, and the sound field must be set on the
        // intro sound and on every player declared in Sounds.
        for (int id = 0; id < ItemTable.ITEM_COUNT; ++id) {
            assertNotNull("/" + id + ".png", ImageWidget.getImageById(id));
        }
        final Field sound = SoundPlayer.class.getDeclaredField("sound");
        sound.setAccessible(true);
        assertNotNull(sound.get(ItemTable.introSound));
        final Field[] players = Sounds.class.getDeclaredFields();
        for (int i = 0; i < players.length; ++i) {
            assertNotNull(players[i].getName(), sound.get(players[i].get(null)));
        }
    }
}
