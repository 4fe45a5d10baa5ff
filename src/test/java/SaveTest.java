/*
 * Checks pausing, saving on leaving for the menu with Continue resuming from it, and the save
 * format's round trip. The first two drive the emulator's keys; the third writes a SaveState and
 * reads it into a fresh one, comparing each part by writing it again, so equal bytes mean equal
 * content.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.Test;

/** Job 4, pause and leave, and job 5, continue; with the save format. */
public class SaveTest {
    private static int headY(final SaveState state) {
        return ((Limb) state.getItem(state.pathLayer).items.firstElement()).pos.y;
    }

    @Test
    public void pauseStopsAndResumesTheGame() {
        final SaveState state = Phone.play();
        Phone.clearField();
        // The right soft key pauses; while paused, holding up moves neither the head nor the
        // elapsed time, and a second press lets the held key drive it again.
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(state.paused);
        final int y = headY(state);
        final long clock = GameView.INSTANCE.getElapsedTime();
        Phone.hold(Phone.UP);
        Phone.frames(10);
        assertEquals(y, headY(state));
        assertEquals(clock, GameView.INSTANCE.getElapsedTime());
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(Phone.until(() -> headY(state) < y - 20, 2000));
        Phone.release(Phone.UP);

        // Pausing again, the left soft key leaves, and left then fire in the menu lead to a game
        // starting, seen as phase 1.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.until(() -> state.phase == 1, 1000));
    }

    @Test
    public void menuSavesTheGameAndContinueGoesOnWhereItStood() {
        final SaveState state = Phone.play();
        Phone.clearField();
        // Driving up, then pressing down, moves the head from its start before the left soft key
        // saves and leaves.
        Phone.hold(Phone.UP);
        Phone.frames(8);
        Phone.release(Phone.UP);
        Phone.press(Phone.DOWN);
        state.score = 70;
        Phone.press(Phone.SOFT_LEFT);
        assertTrue(Phone.screen() instanceof MenuScreen);
        assertTrue(GameView.hasSavedGame());
        final int y = headY(state);
        final int tail = state.getItem(state.pathLayer).items.size();

        // Zeroing the score shows that continuing reads it back; the checks use the same state
        // object, so Continue fills it in place.
        state.score = 0;
        Phone.press(Phone.FIRE);
        assertTrue(Phone.screen() instanceof GameView);
        assertEquals(70, state.score);
        assertEquals(3, state.phase);
        assertEquals(tail, state.getItem(state.pathLayer).items.size());
        assertEquals(y, headY(state));
    }

    private static byte[] write(final Snapshot saved) throws Exception {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        saved.write(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    @Test
    public void aSavedGameReadsBackIntoAFreshStateWithItsLayersAndWidgets() throws Exception {
        final SaveState state = Phone.play();
        // A bonus with two graphics and an enemy with an angle and a step limit give the save
        // several kinds of widget to write.
        final Limb bonus = new Limb();
        bonus.primaryGraphic = Widget.createFromData(ItemTable.WAYPOINT_TILES[4]);
        bonus.secondaryGraphic = Widget.createFromData(ItemTable.WAYPOINT_TILES[5]);
        bonus.pos.setComponents(5, -300, 10);
        final Limb enemy = new Limb();
        enemy.primaryGraphic = AnimatedItem.create(ItemTable.ENEMY_A_ITEM, 45);
        ((AnimatedItem) enemy.primaryGraphic).stepLimit = 6;
        enemy.pos.setComponents(-20, -400, 0);
        final byte[][] saved = new byte[1][];
        // Pausing first keeps frames from moving things while they are added and written on the
        // event thread.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.onPhone(() -> {
            state.getItem(state.rewardLayer).items.addElement(bonus);
            state.getItem(state.groundLayer).items.addElement(enemy);
            state.camera.primaryGraphic = new TiledDelegate(new ImageWidget(ItemTable.BACKGROUND_IMAGE, 0, 90));
            try {
                saved[0] = write(state);
            } catch (final Exception e) {
                throw new RuntimeException(e);
            }
        });

        final SaveState loaded = new SaveState();
        loaded.read(new DataInputStream(new ByteArrayInputStream(saved[0])));
        for (int i = 0; i < state.layerCount; ++i) {
            assertArrayEquals(write(state.getItem(i)), write(loaded.getItem(i)));
        }
        assertArrayEquals(write(state.camera), write(loaded.camera));
        assertArrayEquals(write(state.trail), write(loaded.trail));
        assertEquals(state.trailIndex, loaded.trailIndex);
        assertEquals(state.obstacleCursor, loaded.obstacleCursor);
        // The enemy, last in its layer, keeps its type, angle 45, step limit 6 and y of -400, and
        // a copy made from it keeps the step limit.
        final Vector enemies = loaded.getItem(loaded.groundLayer).items;
        final AnimatedItem item = (AnimatedItem) ((Limb) enemies.lastElement()).primaryGraphic;
        assertEquals(ItemTable.ENEMY_A_ITEM, item.typeId);
        assertEquals(45, item.getAngle());
        assertEquals(6, item.stepLimit);
        assertEquals(6, ((AnimatedItem) item.createInstance()).stepLimit);
        assertEquals(-400, ((Limb) enemies.lastElement()).pos.y);
        // Reading rebuilds the links: the player's child is the body, whose origin is the player's
        // own position object.
        assertTrue(loaded.player.child == loaded.body && loaded.body.origin == loaded.player.pos);
    }
}
