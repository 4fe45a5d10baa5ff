/*
 * Types a name with NameEntryScreen's keys and checks the order and size of the high-score table.
 * Both tests run game code on its event thread through Phone.onPhone and read private fields
 * through Phone.get.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Name entry's keys and the high-score table's order. */
public class NameEntryTest {
    private static String typed(final Object screen) {
        return Phone.get(screen, "display").toString();
    }

    @Test
    public void digitsTypeLettersByRepeatedPressesAndTheGridPicksAndDeletes() {
        Phone.onPhone(() -> HighScoreScreen.getInstance().enterScore(500));
        final Component entry = Phone.waitFor(NameEntryScreen.class, 1000);
        Phone.press('7');
        Phone.press('7');
        Phone.press('7');
        // The shown text has the pending R at once, but the buffer takes it only after twelve idle
        // frames.
        assertEquals("R", typed(entry));
        assertEquals("", Phone.get(entry, "buffer").toString());
        Phone.frames(12);
        assertEquals("R", Phone.get(entry, "buffer").toString());
        for (int i = 0; i < 4; ++i) {
            Phone.press('2');
        }
        Phone.press('1');
        assertEquals("RA", typed(entry));
        Phone.frames(12);
        assertEquals("RA", Phone.get(entry, "buffer").toString());
        // Clear drops the last letter; on the grid, left and up then fire empty the text, and down
        // then fire types G.
        Phone.press(Phone.CLEAR);
        assertEquals("R", typed(entry));
        Phone.press(Phone.LEFT);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertEquals("", typed(entry));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals("G", typed(entry));
        Phone.press(Phone.CLEAR);
        // A different digit commits the pending letter at once, so 2 then 3 gives AD without
        // waiting, and likewise 2 then 7.
        Phone.press('2');
        Phone.press('3');
        assertEquals("AD", typed(entry));
        Phone.frames(12);
        Phone.press(Phone.CLEAR);
        Phone.press(Phone.CLEAR);
        Phone.press('2');
        Phone.press('7');
        Phone.press('7');
        Phone.press('7');
        assertEquals("AR", typed(entry));
        Phone.frames(12);
        assertEquals("AR", Phone.get(entry, "buffer").toString());
    }

    /**
     * Shows the game view, offers the score, and adds the name only when the table takes it;
     * returns whether it did.
     */
    private static boolean enter(final int points, final String name) {
        final boolean[] entered = new boolean[1];
        Phone.onPhone(() -> {
            GameCanvas.instance.setScreen(GameView.INSTANCE);
            entered[0] = HighScoreScreen.getInstance().enterScore(points);
            if (entered[0]) {
                HighScoreScreen.getInstance().addEntry(name);
            }
        });
        return entered[0];
    }

    @Test
    public void aNewScoreGoesBelowEqualOnesAndTheTableKeepsTen() {
        new HighScoreScreen();
        assertTrue(enter(300, "A"));
        assertTrue(enter(100, "C"));
        assertTrue(enter(200, "B"));
        assertTrue(enter(200, "D"));
        final String[] names = (String[]) Phone.get(HighScoreScreen.getInstance(), "names");
        // B and D both have 200, and D, added later, goes below B.
        assertEquals("A B D C", names[0] + " " + names[1] + " " + names[2] + " " + names[3]);
        for (int i = 0; i < 6; ++i) {
            assertTrue(enter(50, "E"));
        }
        // Six entries of 50 fill all ten rows, so another 50 is refused while 60 goes in at row 4,
        // below 100, pushing one E out; names was read earlier, so these checks rely on the table
        // changing that array in place.
        assertFalse(enter(50, "F"));
        assertTrue(enter(60, "G"));
        assertEquals("G", names[4]);
        assertEquals("E", names[9]);
        assertEquals(50, ((int[]) Phone.get(HighScoreScreen.getInstance(), "scores"))[9]);
    }
}
