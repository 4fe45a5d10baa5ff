/*
 * Plays the game through the emulator: steering the worm, hits that cut its tail or cost a life,
 * bonuses, spitting at attackers, finishing a level and the maker's keys. Tests wait on the
 * state's phase number, 1 showing the level, 2 get ready and 3 play, and add things beside the
 * worm's pieces with Phone.put.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** Job 3, play, and job 14, the maker's keys. */
public class PlayTest {
    @Test
    public void newGameShowsTheLevelThenGetReadyThenTheWormMovesWhenDriven() {
        Phone.menu();
        Phone.press(Phone.FIRE);
        assertTrue(Phone.screen() instanceof GameView);
        final SaveState state = Phone.game();
        assertTrue(Phone.until(() -> state.phase == 1, 1000));
        assertTrue(Phone.until(() -> state.phase == 2, 2000));
        Phone.frames(1);
        // One frame later the path layer holds the worm's eleven pieces.
        assertEquals(11, state.getItem(state.pathLayer).items.size());
        assertTrue(Phone.until(() -> state.phase == 3, 3000));

        final Vector tail = state.getItem(state.pathLayer).items;
        final int headY = ((Limb) tail.firstElement()).pos.y;
        final int endY = ((Limb) tail.lastElement()).pos.y;
        // With all but the worm cleared it can be driven up 30 frames without a hit; smaller y is
        // further up, and the tail follows the head.
        Phone.clearField();
        Phone.hold(Phone.UP);
        Phone.frames(30);
        assertTrue(((Limb) tail.firstElement()).pos.y < headY - 100);
        assertTrue(((Limb) tail.lastElement()).pos.y < endY);

        // The body's offset carries the heading: left turns it, and after up is released a press
        // of down brings its y part to 0.
        final int heading = state.body.offset.x;
        Phone.hold(Phone.LEFT);
        Phone.frames(5);
        Phone.release(Phone.LEFT);
        assertTrue(state.body.offset.x != heading);
        Phone.release(Phone.UP);
        Phone.press(Phone.DOWN);
        Phone.frames(10);
        assertEquals(0, state.body.offset.y);
    }

    @Test
    public void hitsCutTheTailAndAHitOnTheLastPieceCostsALife() {
        final SaveState state = Phone.play();
        final Vector tail = state.getItem(state.pathLayer).items;
        // A light at the last piece, index 10, cuts the tail but leaves the worm alive and the
        // phase at 3.
        Phone.put(state.decorLayer, new ImageWidget(ItemTable.LIGHT_IMAGE), 10);
        assertTrue(Phone.until(() -> tail.size() < 11, 1000));
        assertTrue(tail.size() > 0);
        assertEquals(3, state.phase);
        Phone.onPhone(() -> state.getItem(state.decorLayer).items.removeAllElements());

        // an obstacle hits by its own size: a wide one beside the head
        final int cut = tail.size();
        // The platform image 30 units right of the head still hits, since the check uses the
        // obstacle's own size.
        Phone.onPhone(() -> {
            final Limb wide = new Limb();
            wide.primaryGraphic = new ImageWidget(ItemTable.PLATFORM_IMAGE);
            wide.pos.assign(((Limb) tail.firstElement()).pos);
            wide.pos.x += 30;
            state.getItem(state.obstacleLayer).items.addElement(wide);
        });
        assertTrue(Phone.until(() -> tail.size() < cut, 1000));
        Phone.onPhone(() -> state.getItem(state.obstacleLayer).items.removeAllElements());

        // With one piece left, a spike at the head empties the path layer in phase 4, then get
        // ready returns with one life fewer and eleven pieces.
        Phone.onPhone(() -> tail.setSize(1));
        Phone.put(state.obstacleLayer, new AnimatedSprite(ItemTable.SPIKE_SPRITE, true, 1, 1), 0);
        assertTrue(Phone.until(() -> state.phase == 4, 1000));
        assertEquals(0, tail.size());
        assertTrue(Phone.until(() -> state.phase == 2, 3000));
        Phone.frames(1);
        assertEquals(2, state.lives);
        assertEquals(11, tail.size());
    }

    /** A bonus picked up by the head, as spawnWaypoint lays one out. */
    private static void pickUp(final SaveState state, final int type) {
        // The picture is the even WAYPOINT_TILES entry for the type, and sequence holds the type.
        final Limb bonus = new Limb();
        bonus.primaryGraphic = Widget.createFromData(ItemTable.WAYPOINT_TILES[type * 2]);
        bonus.sequence = (short) type;
        Phone.put(state.rewardLayer, bonus, 0);
    }

    @Test
    public void bonusesGiveALifeAPartArmourAFreezeAndPoints() {
        final SaveState state = Phone.play();
        final Vector tail = state.getItem(state.pathLayer).items;
        state.lives = 2;
        // Types 0 to 3 and 5 give a life, a piece, mode 2, mode 1 with its timer running, and 20
        // points.
        pickUp(state, 0);
        assertEquals(3, state.lives);
        pickUp(state, 1);
        assertEquals(12, tail.size());
        pickUp(state, 2);
        assertEquals(2, state.mode);
        pickUp(state, 3);
        assertEquals(1, state.mode);
        assertTrue(state.timerActive);
        Phone.onPhone(() -> state.clearTimer());
        final int points = state.score;
        pickUp(state, 5);
        assertEquals(points + 20, state.score);
    }

    @Test
    public void spitHasACooldownAndKillsAttackersForPoints() {
        final SaveState state = Phone.play();
        final Vector shots = state.getItem(state.targetLayer).items;
        // The second fire comes within the cooldown, so only one shot is out.
        Phone.press(Phone.FIRE);
        assertEquals(1, shots.size());
        Phone.press(Phone.FIRE);
        assertEquals(1, shots.size());

        final int points = state.score;
        // Moving the flyer onto the shot kills it for 50 plus 4 per level; then the cooldown ends
        // and the shot leaves.
        final Limb attacker = Phone.put(state.hazardLayer, AnimatedItem.create(ItemTable.FLYER_ITEM, 90), 10);
        Phone.onPhone(() -> attacker.pos.assign(((Limb) shots.firstElement()).pos));
        Phone.frames(3);
        assertFalse(state.getItem(state.hazardLayer).items.contains(attacker));
        assertEquals(points + 50 + state.level * 4, state.score);
        assertTrue(Phone.until(() -> state.isCooledDown(System.currentTimeMillis()) && shots.isEmpty(), 3000));
    }

    @Test
    public void landingOnThePlatformCompletesTheLevelAndStartsTheNext() {
        final SaveState state = Phone.play();
        // A platform under the head ends the level in phase 5, then the next opens in phase 1 with
        // level going from 0 to 1.
        Phone.put(state.platformLayer, new ImageWidget(ItemTable.PLATFORM_IMAGE), 0);
        assertTrue(Phone.until(() -> state.phase == 5, 2000));
        assertTrue(Phone.until(() -> state.phase == 1, 2000));
        assertEquals(1, state.level);
    }

    @Test
    public void makersKeysChangeTheHeadTheOverlayTheLoopAndTheFrameCounter() {
        final SaveState state = Phone.play();
        final int[] head = new int[2];
        // The head's type is read before and after key 0 in one call on the event thread, so no
        // frame runs between.
        Phone.onPhone(() -> {
            head[0] = ((AnimatedItem) state.player.primaryGraphic).typeId;
            GameCanvas.instance.keyPressed('0');
            head[1] = ((AnimatedItem) state.player.primaryGraphic).typeId;
        });
        assertEquals(head[0] + 1, head[1]);

        final boolean sound = SoundPlayer.isSoundEnabled();
        // During play, star also turns the overlay on, hash builds a new body and clear turns on
        // the frame counter.
        Phone.press('*');
        assertTrue(GameView.debugOverlay);
        assertEquals(!sound, SoundPlayer.isSoundEnabled());
        final Body body = state.body;
        Phone.press('#');
        assertNotSame(body, state.body);
        Phone.press(Phone.CLEAR);
        assertTrue(GameCanvas.isShowFps());
    }
}
