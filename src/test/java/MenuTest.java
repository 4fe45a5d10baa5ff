/*
 * Checks the main menu's movement and wrapping, the mapping of keys to game actions, and the star
 * key's sound toggle, reading the menu's private selection through Phone.get.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 2, the main menu, and job 12, the sound key; with the menu's rules. */
public class MenuTest {
    private static int selected(final MenuScreen menu) {
        return ((Integer) Phone.get(menu, "selected")).intValue();
    }

    @Test
    public void arrowsSlideBetweenItemsAndFireOpensIt() {
        final MenuScreen menu = Phone.menu();
        assertEquals(MenuScreen.ITEM_NEW_GAME, selected(menu));
        // Right from New game reaches Settings and down from there reaches High scores; up goes
        // back, so fire opens Settings.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.DOWN);
        assertEquals(MenuScreen.ITEM_HIGH_SCORES, selected(menu));
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.screen() instanceof SettingsScreen);
    }

    @Test
    public void itemsWrapAroundAndContinueIsSkippedWithoutASavedGame() {
        final MenuScreen menu = Phone.menu();
        // Left from the first item wraps to Exit and right from Exit wraps back; right from New
        // game passes over Continue to Settings, as no saved game is expected here.
        Phone.press(Phone.LEFT);
        assertEquals(MenuScreen.ITEM_EXIT, selected(menu));
        Phone.press(Phone.RIGHT);
        assertEquals(MenuScreen.ITEM_NEW_GAME, selected(menu));
        Phone.press(Phone.RIGHT);
        assertEquals(MenuScreen.ITEM_SETTINGS, selected(menu));
        Phone.press(Phone.LEFT);
        assertEquals(MenuScreen.ITEM_NEW_GAME, selected(menu));
    }

    @Test
    public void keysMapToActionsOnDigitsAndTheNavigationKeys() {
        // Digits give actions only when the second argument is true; the fire code maps with it
        // false too, and the star and the left soft key map to no action.
        assertEquals(0, Helpers.keyToAction('*', true));
        assertEquals(javax.microedition.lcdui.Canvas.LEFT, Helpers.keyToAction('4', true));
        assertEquals(javax.microedition.lcdui.Canvas.RIGHT, Helpers.keyToAction('6', true));
        assertEquals(javax.microedition.lcdui.Canvas.UP, Helpers.keyToAction('2', true));
        assertEquals(javax.microedition.lcdui.Canvas.DOWN, Helpers.keyToAction('8', true));
        assertEquals(javax.microedition.lcdui.Canvas.FIRE, Helpers.keyToAction('5', true));
        assertEquals(0, Helpers.keyToAction('5', false));
        assertEquals(javax.microedition.lcdui.Canvas.FIRE, Helpers.keyToAction(Phone.FIRE, false));
        assertEquals(0, Helpers.keyToAction(Phone.SOFT_LEFT, true));
    }

    @Test
    public void starSwitchesSoundAndShowsItsIcon() {
        Phone.menu();
        final boolean before = SoundPlayer.isSoundEnabled();
        Phone.press('*');
        assertEquals(!before, SoundPlayer.isSoundEnabled());
        // The hint time leaving Long.MIN_VALUE shows the sound icon was scheduled; a second press
        // restores the setting.
        assertFalse(((Long) Phone.get(GameCanvas.instance, "hintUntil")).longValue() == Long.MIN_VALUE);
        Phone.press('*');
        assertEquals(before, SoundPlayer.isSoundEnabled());
    }
}
