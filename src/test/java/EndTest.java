/*
 * Drives the game to its end through the emulator: losing the last life with and without enough
 * points, and finishing the last level. Each test starts a game with Phone.play, then waits on the
 * state's phase, 6 after the last life and 7 after the win, before checking which screen follows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** Job 6, the end of a game, job 7, name entry, and winning after level 10. */
public class EndTest {
    /** The last life is lost: the only piece of the worm hits a spike. */
    private static void lose(final SaveState state, final int points) {
        // With lives at 0 the coming hit is the last one; cutting the worm to one piece on the
        // event thread lets a single spike at the head end the game.
        state.score = points;
        state.lives = 0;
        final Vector tail = state.getItem(state.pathLayer).items;
        Phone.onPhone(() -> tail.setSize(1));
        Phone.put(state.obstacleLayer, new AnimatedSprite(ItemTable.SPIKE_SPRITE, true, 1, 1), 0);
        assertTrue(Phone.until(() -> state.phase == 6, 4000));
    }

    @Test
    public void gameOverWithPointsOpensNameEntryAndCompletePutsTheNameInTheTable() {
        lose(Phone.play(), 120);
        assertFalse(GameView.hasSavedGame());
        assertTrue(Phone.waitFor(NameEntryScreen.class, 3000) instanceof NameEntryScreen);
        // Three presses of 5 give L, committed after twelve idle frames; down and fire then take H
        // from the grid, and the left soft key completes the entry.
        Phone.press('5');
        Phone.press('5');
        Phone.press('5');
        Phone.frames(12);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.SOFT_LEFT);
        assertTrue(Phone.screen() instanceof HighScoreScreen);

        // A fresh screen reads the table here, and a fresh name entry starts with the last name,
        // LH.
        new HighScoreScreen();
        final String[] names = (String[]) Phone.get(HighScoreScreen.getInstance(), "names");
        final int[] scores = (int[]) Phone.get(HighScoreScreen.getInstance(), "scores");
        assertEquals("LH", names[0]);
        assertEquals(120, scores[0]);
        final NameEntryScreen next = new NameEntryScreen();
        next.onCreate();
        assertEquals("LH", Phone.get(next, "buffer").toString());
    }

    @Test
    public void gameOverWithoutEnoughPointsShowsTheTable() {
        lose(Phone.play(), 0);
        assertTrue(Phone.waitFor(HighScoreScreen.class, 3000) instanceof HighScoreScreen);
        Phone.press(Phone.SOFT_LEFT);
        assertTrue(Phone.screen() instanceof MenuScreen);
    }

    @Test
    public void landingAfterLevelTenWinsAndReachesTheHighScores() {
        final SaveState state = Phone.play();
        // Level counts from 0, so 9 makes this landing finish the tenth.
        state.level = 9;
        Phone.put(state.platformLayer, new ImageWidget(ItemTable.PLATFORM_IMAGE), 0);
        assertTrue(Phone.until(() -> state.phase == 7, 4000));
        assertTrue(Phone.waitFor(HighScoreScreen.class, 3000) instanceof HighScoreScreen);
    }
}
