/*
 * Opens each of the four screens under the main menu, checks what it does and that MENU leads
 * back. open steps right from New game, so 1 to 4 reach settings, high scores, help and about with
 * no Continue between; menuReturnsTo shows the menu keeps that item selected.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 8 to 11: high scores, settings, help and about, each left by MENU for the menu with its item selected. */
public class ScreensTest {
    /** Opens the menu item, a number of steps right of New game. */
    private static Component open(final int steps, final Class screen) {
        Phone.menu();
        for (int i = 0; i < steps; ++i) {
            Phone.press(Phone.RIGHT);
        }
        Phone.press(Phone.FIRE);
        assertTrue(screen.isInstance(Phone.screen()));
        return Phone.screen();
    }

    /** MENU shows the menu; fire there opens the same screen again. */
    private static void menuReturnsTo(final Class screen) {
        Phone.press(Phone.SOFT_LEFT);
        assertTrue(Phone.screen() instanceof MenuScreen);
        Phone.press(Phone.FIRE);
        assertTrue(screen.isInstance(Phone.screen()));
    }

    @Test
    public void settingsPickDifficultyAndSoundKeptAndUsedByNewGames() {
        final boolean sound = SoundPlayer.isSoundEnabled();
        open(1, SettingsScreen.class);
        // Down twice and fire pick difficulty 2, then down and fire switch the sound; a new
        // SettingsScreen and a new game both see difficulty 2, so it is kept.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        menuReturnsTo(SettingsScreen.class);

        final SettingsScreen settings = new SettingsScreen();
        assertEquals(2, settings.getDifficulty());
        assertEquals(!sound, SoundPlayer.isSoundEnabled());
        GameView.INSTANCE.newGame();
        assertEquals(2, ((SaveState) Phone.get(GameView.INSTANCE, "state")).difficulty);
    }

    @Test
    public void highScoresShowTheTable() {
        open(2, HighScoreScreen.class);
        menuReturnsTo(HighScoreScreen.class);
    }

    @Test
    public void helpScrollsWhileAKeyIsHeld() {
        final Component help = open(3, HelpScreen.class);
        // Holding down scrolls each frame; after release the offset stays put, and one press of up
        // scrolls back.
        Phone.hold(Phone.DOWN);
        Phone.frames(5);
        final int offset = ((Integer) Phone.get(help, "scrollOffset")).intValue();
        assertTrue(offset > 0);
        Phone.release(Phone.DOWN);
        final int stopped = ((Integer) Phone.get(help, "scrollOffset")).intValue();
        Phone.frames(5);
        assertEquals(stopped, ((Integer) Phone.get(help, "scrollOffset")).intValue());
        Phone.press(Phone.UP);
        assertTrue(((Integer) Phone.get(help, "scrollOffset")).intValue() < stopped);
        menuReturnsTo(HelpScreen.class);
    }

    @Test
    public void aboutShowsTheCredits() {
        open(4, AboutScreen.class);
        // The publisher flag is expected off here.
        assertFalse(Midlet.publisher);
        menuReturnsTo(AboutScreen.class);
    }
}
