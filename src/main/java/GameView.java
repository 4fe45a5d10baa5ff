/*
 * Runs a vertically scrolling game screen as one shared sprite. Each render call moves a numbered
 * phase machine forward: level intro, get ready, play, dying, level completed, game over and win.
 * In the phases that simulate, a frame updates the world layers, moves the player head and its
 * tail of path nodes along a recorded trail, resolves collisions, and then draws the layers and
 * the HUD. Input callbacks change movement flags and mode. Spawners lay out content ahead of the
 * camera through world-y cursors that only move upward. Every method reads and writes one
 * SaveState, which is saved to and loaded from a MIDP record store, and a pausable game clock
 * drives all timing.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Extends Sprite so the tiled background image passed to super is drawn by the inherited render
 * before this class adds its own simulation and drawing. The private constructor and INSTANCE make
 * it a singleton, so menus return to the same object and the same state.
 */
class GameView extends Sprite
{
    /**
     * Name of the record store that holds the saved game. newGame deletes it, and so does entering
     * phase 6 or 7, so only a game still in progress can be continued.
     */
    public static final String SAVE_STORE_NAME = "Game";
    /**
     * Built during class initialisation. The constructor therefore runs before any screen is shown
     * and works on the freshly constructed SaveState, not on a loaded one.
     */
    public static final GameView INSTANCE = new GameView();
    public static final int VIEW_DEPTH = 1500;

    /**
     * Set to -centerX, so the horizontal play bounds and the spawners reach centerX pixels left of
     * 0 and centerX pixels right of maxX. Many spawn formulas subtract it twice to get the full
     * widened width.
     */
    private int leftMargin = -GameConstants.centerX;

    /**
     * Each direction flag holds -1, 0 or +1 and is set or cleared by the key handlers.
     * applyMovement sums opposite pairs, so holding both opposite keys gives a velocity of 0 on
     * that axis instead of letting the last key win.
     */
    int moveLeft = 0, moveRight = 0, moveUp = 0, moveDown = 0;
    /**
     * Its width is the spacing between the life icons that drawBackground paints along the top
     * edge. updateState advances it every frame, even while no icons are drawn.
     */
    final Widget background = new AnimatedSprite(ItemTable.BACKGROUND_SPRITE);

    /**
     * Single source of truth for positions, layers, phase, score, clock and cursors. Anything that
     * must survive a save has to live here, because saveGame serialises only this object.
     */
    private final SaveState state = new SaveState();
    public static boolean debugOverlay = false;


    /**
     * Gives the camera limb its own tiled copy of the background image. It then assigns the player
     * and tail graphics and sets the bounds once, so the first frame has valid graphics before any
     * phase runs.
     */
    private GameView()
    {
        super(new TiledDelegate(new ImageWidget(ItemTable.BACKGROUND_IMAGE)), 0);
        state.camera.primaryGraphic = new TiledDelegate(new ImageWidget(ItemTable.BACKGROUND_IMAGE));
        updatePlayerSprite();
        layoutPath();
        updateLayerBounds();
    }

    /**
     * Clamps the player body. x runs from leftMargin to maxX - leftMargin, and y has no upper
     * limit in the negative direction. The positive limit trails the camera: with a 320-pixel
     * screen and camera.pos.y 1000, the player cannot go past world y -1000 + 320 - 10 = -690,
     * which is 10 pixels above the bottom edge in screen space.
     */
    public void updateLayerBounds()
    {
        state.body.boundsMin.setComponents(leftMargin, Integer.MIN_VALUE, 0);
        state.body.boundsMax.setComponents(GameConstants.maxX - leftMargin, -state.camera.pos.y + GameConstants.screenHeight - 10, Integer.MAX_VALUE);
    }


    /**
     * Gives the head the graphic for the current mode and points the first path node at that same
     * instance, so the head and node 0 always animate as one. It does nothing while the player is
     * halted, so a frozen head keeps its last graphic and angle.
     */
    protected void updatePlayerSprite()
    {
        if (state.halted)
            return;

        // Column 0 of the mode's row is the head type. layoutPath reads column 1 for the tail
        // segments, so adding a mode means adding a row with both columns.
        short typeId = ItemTable.SLOT_PAIRS[state.mode][0];
        state.player.turnWithMotion = false;

        // The cast assumes the player's graphic is an AnimatedItem. When the type is unchanged,
        // only the angle is refreshed from body.offset.x, so the running animation keeps its frame
        // instead of restarting every step.
        if (((AnimatedItem) state.player.primaryGraphic).typeId != typeId)
            state.player.primaryGraphic = AnimatedItem.create(typeId, state.body.offset.x);
        else
            state.player.primaryGraphic.setAngle(state.body.offset.x);

        Vector items = state.getItem(state.pathLayer).items;
        if (items.size() > 0)
        {
            Limb limb = (Limb) items.elementAt(0);
            limb.primaryGraphic = state.player.primaryGraphic;
            limb.turnWithMotion = false;
        }
    }


    /**
     * Gives tail nodes 1..size-1 the tail graphic of the current mode. Their frames are spread
     * evenly over the image's frames so the tail tapers or shades from the neck to the tip. Node 0
     * is skipped because it shares the head graphic. Halted players keep their current look.
     */
    protected void layoutPath()
    {
        if (state.halted)
            return;

        Vector items = state.getItem(state.pathLayer).items;
        int size = items.size();

        short typeId = ItemTable.SLOT_PAIRS[state.mode][1];
        int frames = ImageWidget.getFrameCount(typeId);
        for (int i = 1; i < size; ++i)
        {
            Limb limb = (Limb) items.elementAt(i);
            // Spreads the frames linearly over the tail. With 5 nodes and 8 frames, nodes 1..4 get
            // frames 0, 2, 4 and 6. The division runs only when size is at least 2, because the
            // loop body never runs for size 1, so size - 1 is never zero here.
            int frame = (i - 1) * frames / (size - 1);
            limb.primaryGraphic = new ImageWidget(typeId, frame);
        }
    }


    /**
     * Appends a node that copies the current last node, or the player when the tail is empty, so
     * it starts where the tail ends. The child is cleared so the copy carries no wobble animation.
     * layoutPath then reassigns tail frames for the new length.
     */
    protected void addPathNode()
    {
        Vector items = state.getItem(state.pathLayer).items;

        Limb limb;
        if (items.size() > 0)
            limb = new Limb((Limb) items.lastElement());
        else
            limb = new Limb(state.player);

        limb.child = null;
        items.addElement(limb);
        layoutPath();
    }


    /**
     * Drops the last node and reflows the tail frames. On an empty tail it does nothing, so
     * callers in the hazard loops can call it without checking first.
     */
    protected void removePathNode()
    {
        Vector items = state.getItem(state.pathLayer).items;
        int size = items.size();
        if (size > 0)
        {
            items.removeElementAt(size - 1);
            layoutPath();
        }
    }


    /**
     * Sums the paired direction flags into a velocity. For example, with left held (-1) and right
     * held (+1), dx is 0. Releasing right leaves dx at -1. Every key handler ends here, so the
     * velocity always matches the current flags.
     */
    protected void applyMovement()
    {
        int dx = moveLeft + moveRight, dy = moveUp + moveDown;
        state.body.setVelocity(dx, dy);
    }


    /**
     * Remembers the most recent nonzero velocity, so lastVelocity keeps the direction of travel
     * while the player stands still or is halted.
     */
    private void captureInput()
    {
        Vector3i velocity = state.body.velocity;
        if (velocity.x != 0 || velocity.y != 0)
            state.lastVelocity.assign(velocity);
    }


    /**
     * Leaving for the menu saves the game only before phase 6. Game over and win have already
     * deleted the store on entry, and this check keeps them from writing a new one. saveGame also
     * stops the clock.
     */
    public void onSoftLeft() throws Exception
    {
        if (state.phase < 6)
            saveGame();
        GameCanvas.instance.setScreen(new MenuScreen());
    }


    /**
     * Toggles pause and stops or restarts the game clock to match. render skips updateState while
     * paused, so the world freezes but the HUD keeps drawing.
     */
    public void onSoftRight() throws Exception
    {
        state.paused = !state.paused;
        if (state.paused)
            pauseClock();
        else
            startClock();
    }


    /**
     * Each creation of the view calls the inherited reset before the first frame.
     */
    public void onCreate() throws Exception
    {
        reset();
    }


    /**
     * Press handlers are ignored while halted, so a frozen player cannot start moving. The release
     * handlers below are not gated, so keys let go during a freeze still clear their flags and do
     * not leave a stuck direction.
     */
    public void onLeft() throws Exception
    {
        if (state.halted)
            return;
        moveLeft = -1;
        applyMovement();
    }


    public void onRight() throws Exception
    {
        if (state.halted)
            return;
        moveRight = 1;
        applyMovement();
    }


    public void onUp() throws Exception
    {
        if (state.halted)
            return;
        moveUp = -1;
        applyMovement();
    }


    public void onDown() throws Exception
    {
        if (state.halted)
            return;
        moveDown = 1;
        applyMovement();
    }


    /**
     * Clears only the left flag, so a still-held right key takes over at once through
     * applyMovement.
     */
    public void releaseLeft() throws Exception
    {
        moveLeft = 0;
        applyMovement();
    }


    public void releaseRight() throws Exception
    {
        moveRight = 0;
        applyMovement();
    }


    public void releaseUp() throws Exception
    {
        moveUp = 0;
        applyMovement();
    }


    public void releaseDown() throws Exception
    {
        moveDown = 0;
        applyMovement();
    }


    /**
     * Fires only when the player is not halted, no freeze timer is running and the phase is 3. A
     * shot starts at the last tail node and goes into targetLayer, where updateGameplay tests it
     * against hazards and flyers. The 1500 ms cooldown is the same constant drawHud divides by to
     * scale its bar.
     */
    public void onFire() throws Exception
    {
        if (state.halted)
            return;
        if (state.isTimerRunning(getGameTime()))
            return;
        if (state.phase != 3)
            return;

        if (state.isCooledDown(getGameTime()))
        {
            Vector items = state.getItem(state.targetLayer).items;
            Vector pathItems = state.getItem(state.pathLayer).items;
            // With an empty tail there is no launch point, so no shot is made and no cooldown
            // starts. A press at that moment costs nothing.
            if (pathItems.size() > 0)
            {
                Limb limb = new Limb();
                limb.pos.assign(((Limb) pathItems.lastElement()).pos);
                limb.primaryGraphic = new AnimatedSprite(ItemTable.SHOT_SPRITE);
                items.addElement(limb);
                Sounds.hit.play();

                state.startCooldown(getGameTime(), 1500);
            }
        }
    }


    private static final String[] DIFFICULTY_NAMES =
    {
        "easy",
        "normal",
        "hard", };


    /**
     * Debug and utility keys. 0 cycles the head's graphic type, star flips the static debugOverlay
     * flag, pound toggles looping from the current finished flag, and one device-specific code
     * toggles the FPS display. Other codes are ignored.
     */
    public void onInput(int keyCode) throws Exception
    {
        switch (keyCode)
        {
            case Canvas.KEY_NUM0:
                // Steps the head to the next entry of SLOT_DEFS and wraps with modulo, so from the
                // last type it returns to type 0. The new graphic uses angle 270.
                // updatePlayerSprite will replace it on the next step if the type differs from the
                // mode's head type.
                state.player.primaryGraphic = AnimatedItem.create((((AnimatedItem) state.player.primaryGraphic).typeId + 1) % ItemTable.SLOT_DEFS.length, 270);
                break;

            case Canvas.KEY_STAR:
                debugOverlay = !debugOverlay;
                break;

            case Canvas.KEY_POUND:
                // Passes the inverse of isFinished to setLooping.
                state.setLooping(!state.isFinished());
                break;

            case -8:
                GameCanvas.setShowFps(!GameCanvas.isShowFps());
                break;

            default:
                break;
        }
    }


    /**
     * Draws one background-sprite icon per remaining life, side by side from x 0, and only in
     * phases 2 to 4. render calls it after drawHud, so the icons sit on top of the HUD.
     */
    protected void drawBackground(Graphics g)
    {
        if (state.phase >= 2 && state.phase <= 4)
        {
            for (int i = 0; i < state.lives; i++)
            {
                background.paintAtDefault(g, i * background.getWidth(), 0, 0);
            }
        }
    }


    /**
     * Paints the camera's tiled graphic at the negated camera position, so the backdrop scrolls
     * opposite to the camera. As camera.pos.y grows, the image moves down the screen.
     */
    protected void drawPlayer(Graphics g)
    {
        Limb limb = state.camera;
        limb.primaryGraphic.paintAtDefault(g, -limb.pos.x, -limb.pos.y, 0);
    }


    /**
     * Turns world coordinates into screen coordinates by adding the camera position, then
     * delegates to Limb.drawAll. x and y are extra screen offsets on top of that.
     */
    protected boolean drawList(Graphics g, int x, int y, int anchor, boolean forward, Vector list, boolean drawAbove, boolean drawBelow)
    {
        return Limb.drawAll(g, state.camera.pos.x + x, state.camera.pos.y + y, anchor, forward, list, drawAbove, drawBelow);
    }


    /**
     * Hidden layers are skipped entirely. drawHud's blinking of the path layer relies on this.
     */
    protected void drawLayer(Graphics g, SaveData item, boolean drawAbove, boolean drawBelow)
    {
        if (item.visible)
            drawList(g, 0, 0, 5, false, item.items, drawAbove, drawBelow);
    }


    /**
     * Three passes fix the stacking order. First the drawAbove parts of the back layers, indices
     * below backLayerCount. Then the drawBelow parts of every layer. Last the drawAbove parts of
     * the remaining front layers. So every layer's below-part covers the back layers' above-parts,
     * and the front layers' above-parts cover everything.
     */
    protected void drawLayers(Graphics g)
    {
        for (int i = 0; i < state.backLayerCount; ++i)
            drawLayer(g, state.getItem(i), true, false);

        for (int i = 0; i < state.layerCount; ++i)
            drawLayer(g, state.getItem(i), false, true);

        for (int i = state.backLayerCount; i < state.layerCount; ++i)
            drawLayer(g, state.getItem(i), true, false);
    }


    /**
     * Despite the name, it draws the backdrop and the world layers first and then the overlay: the
     * cooldown bar, the MENU label, score, time, and phase-specific text. In phase 2 it also flips
     * the path layer's visibility, which changes state from inside drawing.
     */
    protected void drawHud(Graphics g)
    {
        drawPlayer(g);

        drawLayers(g);

        // Draw cooldown bar
        Helpers.clipToView(g);
        int centralHeight = GameConstants.screenHeight / 2;
        int cooldown = (int) state.remainingCooldown(getGameTime());
        // Scales the remaining cooldown to the bar height. With a 320-pixel screen, centralHeight
        // is 160. If remainingCooldown returns 750, cooldownPos is 80 and timerTop is 240 - 80 =
        // 160: the first rectangle covers 80..160 and the second 160..240. At 1500 the second
        // rectangle has zero height. At 0 it fills 80..240.
        int cooldownPos = centralHeight * cooldown / 1500;

        int cooldownTop = GameConstants.screenHeight / 4;
        int cooldownBottom = GameConstants.screenHeight * 3 / 4;
        int timerTop = GameConstants.screenHeight * 3 / 4 - (centralHeight - cooldownPos);

        g.setColor(0x000000);
        g.fillRect(1, cooldownTop, 2, timerTop - cooldownTop);

        g.setColor(0xff8080);
        g.fillRect(1, timerTop, 2, cooldownBottom - timerTop);

        g.setFont(GameConstants.smallBoldFont);
        // A single shadowed string at the bottom edge labels the left soft key.
        Helpers.drawShadowedString("MENU", g, 1, GameConstants.screenHeight + 1, 8, 0xd0d0a0);

        // Score is centred at the top and the game time sits at the top right. Both redraw every
        // frame from state, so they need no dirty tracking.
        Helpers.drawShadowedString("" + state.score, g, GameConstants.centerX, 1, 1, 0xe0e0b0);
        Helpers.drawShadowedString(Helpers.formatTime(getGameTime()), g, GameConstants.maxX - 1, 1, 2, 0xd0d090);

        switch (state.phase)
        {
            case 1: // level intro
                Helpers.clipToView(g);
                g.setFont(GameConstants.mediumBoldFont);
                // level is zero-based, so level 0 shows "LEVEL1".
                Helpers.drawShadowedString("LEVEL" + (state.level + 1), g, GameConstants.centerX, GameConstants.screenHeight / 4, 5, 0xd0d090);
                break;

            case 2: // get ready
                Helpers.clipToView(g);
                g.setFont(GameConstants.smallBoldFont);
                Helpers.drawShadowedString("PAUSE", g, GameConstants.maxX, GameConstants.screenHeight + 1, 10, 0xd0d0a0);
                Helpers.drawShadowedString("GET READY", g, GameConstants.centerX, GameConstants.screenHeight / 4, 5, 0x90d090);
                // Toggling visibility on each drawn frame makes the tail blink during get ready.
                // Phase 3 sets it back to true, so play never starts with a hidden tail.
                state.getItem(state.pathLayer).visible = !state.getItem(state.pathLayer).visible;
                if (state.paused)
                {
                    Helpers.clipToView(g);
                    g.setFont(GameConstants.mediumBoldFont);
                    Helpers.drawShadowedString("PAUSE", g, GameConstants.centerX, GameConstants.screenHeight / 4, 5, 0xa0a0a0);
                }
                break;

            case 3: // playing
                Helpers.clipToView(g);
                g.setFont(GameConstants.smallBoldFont);
                Helpers.drawShadowedString("PAUSE", g, GameConstants.maxX, GameConstants.screenHeight + 1, 10, 0xd0d0a0);
                Helpers.clipToView(g);
                g.setFont(GameConstants.mediumBoldFont);
                state.getItem(state.pathLayer).visible = true;
                if (state.isTimerRunning(getGameTime()))
                {
                    Helpers.drawShadowedString("FREEZE:", g, GameConstants.centerX, GameConstants.screenHeight / 4 - 10, 5, 0xa0d0d0);
                    long remaining = state.timeLeft(getGameTime());
                    // Shows whole seconds and tenths of the remaining time. For example, 3456 ms
                    // remaining gives 3456 / 1000 = 3 and 3456 / 100 % 10 = 4, so the text is "3.4
                    // seconds".
                    Helpers.drawShadowedString("" + (remaining / 1000) + "." + (remaining / 100 % 10) + " seconds", g, GameConstants.centerX, GameConstants.screenHeight / 4 + 10, 5, 0xa0d0d0);
                }
                if (state.paused)
                {
                    Helpers.drawShadowedString("PAUSE", g, GameConstants.centerX, GameConstants.screenHeight / 4, 5, 0xa0a0a0);
                }
                break;

            case 4:
                Helpers.clipToView(g);
                g.setFont(GameConstants.smallBoldFont);
                Helpers.drawShadowedString("PAUSE", g, GameConstants.maxX, GameConstants.screenHeight + 1, 10, 0xd0d0a0);
                Helpers.clipToView(g);
                g.setFont(GameConstants.mediumBoldFont);
                Helpers.drawShadowedString("OUCH!!!", g, GameConstants.centerX, GameConstants.screenHeight / 4, 5, 0xd09090);
                if (state.paused)
                {
                    Helpers.drawShadowedString("PAUSE", g, GameConstants.centerX, GameConstants.screenHeight / 4, 5, 0xa0a0a0);
                }
                break;

            case 5:
                Helpers.clipToView(g);
                g.setFont(GameConstants.mediumBoldFont);
                Helpers.drawShadowedString("LEVEL" + (state.level + 1) + " COMPLETED", g, GameConstants.centerX, GameConstants.screenHeight / 4, 5, 0xd0d090);
                break;

            case 6:
                Helpers.clipToView(g);
                g.setFont(GameConstants.mediumBoldFont);
                Helpers.drawShadowedString("GAME OVER", g, GameConstants.centerX, GameConstants.screenHeight / 4, 5, 0xffffff);
                break;

            case 7:
                Helpers.clipToView(g);
                g.setFont(GameConstants.mediumBoldFont);
                Helpers.drawShadowedString("YOU WIN", g, GameConstants.centerX, GameConstants.screenHeight / 4, 5, 0xffffff);
                break;
        }

    }


    /**
     * Converts the limb's world position to screen space by adding the camera position. It then
     * asks whether the full-screen rectangle contains the point widened by half the graphic's
     * width and height. Anything not fully inside counts as outside.
     */
    protected boolean isOutsideView(Limb limb)
    {
        int vx = state.camera.pos.x, vy = state.camera.pos.y;
        int x = limb.pos.x + vx, y = limb.pos.y + vy;

        Widget graphic = limb.primaryGraphic;
        int hw = graphic.getWidth() / 2, hh = graphic.getHeight() / 2;

        return !GameConstants.fullScreenRect.contains(x, y, hw, hh);
    }

    /**
     * True once the graphic's top edge is at or past 1.5 screen heights in screen space, which is
     * half a screen below the bottom edge. Objects dropped behind the scrolling camera go only
     * after that margin.
     */
    protected boolean isBelowView(Limb limb)
    {
        int vy = state.camera.pos.y;
        int y = limb.pos.y + vy;

        Widget graphic = limb.primaryGraphic;
        int hh = graphic.getHeight() / 2;

        return (y - hh >= GameConstants.screenHeight * 3 / 2);
    }


    /**
     * True when the graphic's bottom edge, in screen space, is at or below -centerY, which is half
     * a screen above the top edge. Spawners place new objects at that height, so they begin
     * updating just before scrolling into view. A limb with no graphic never counts as in view.
     */
    protected boolean isInView(Limb limb)
    {
        int vy = state.camera.pos.y;
        int y = limb.pos.y + vy;

        Widget graphic = limb.primaryGraphic;
        if (graphic == null)
            return false;

        int hh = graphic.getHeight() / 2;
        return y + hh >= -GameConstants.centerY;
    }


    /**
     * Walks the layer from the end so that removing an element does not shift elements still to be
     * checked. Each enabled rule is tried in order and stops at the first match: isActiveAt for
     * removeExpired, leaving the view for removeOutside, a finished graphic for removeFinished,
     * and falling below the view for removeBelow.
     */
    protected void cullLayer(SaveData item)
    {
        Vector items = item.items;
        for (int i = items.size() - 1; i >= 0; i--)
        {
            Limb limb = (Limb) items.elementAt(i);
            boolean remove = false;

            if (!remove && item.removeExpired && limb.isActiveAt(getGameTime()))
                remove = true;

            if (!remove && item.removeOutside)
                remove = isOutsideView(limb);

            if (!remove && item.removeFinished && limb.primaryGraphic != null && limb.primaryGraphic.isAtEnd())
                remove = true;

            if (!remove && item.removeBelow)
                remove = isBelowView(limb);

            if (remove)
                items.removeElementAt(i);
        }
    }


    /**
     * Culls every layer before anything moves, so the later loops in updateWorld only see objects
     * that survived this frame's checks.
     */
    protected void updateLayers()
    {
        for (int i = 0; i < state.layerCount; i++)
            cullLayer(state.getItem(i));
    }


    /**
     * Advances the graphics and calls update only for limbs inside the update window from
     * isInView. Objects far above the camera stay frozen until the player nears them.
     */
    protected void updateLayerObjects(SaveData item)
    {
        int size = item.items.size();
        for (int i = 0; i < size; ++i)
        {
            Limb limb = (Limb) item.items.elementAt(i);
            if (isInView(limb))
            {
                if (limb.primaryGraphic != null)
                    limb.primaryGraphic.advance(getGameTime());
                if (limb.secondaryGraphic != null)
                    limb.secondaryGraphic.advance(getGameTime());
                limb.update();
            }
        }
    }


    /**
     * One world tick. It culls, returns knocked items whose spin has ended, moves hazards and
     * flyers toward the tail end and lets them strike it, updates all in-view objects, lands
     * beams, toggles and aims both turret kinds, and finally runs the spawner. The order matters:
     * hits are decided on positions from before this tick's object updates.
     */
    protected void updateWorld()
    {
        updateLayers();

        Vector items;

        items = state.getItem(state.activeLayer).items;
        Vector spentItems = state.getItem(state.spentLayer).items;

        // Items knocked by the tail in updateGameplay sit in spentLayer with a spin count. Once
        // their stepLimit reads 0 they go back to activeLayer with no shadow graphic and z 0, so
        // the tail can knock them again.
        for (int j = spentItems.size() - 1; j >= 0; j--)
        {
            Limb limb = (Limb) spentItems.elementAt(j);
            AnimatedItem anim = (AnimatedItem) limb.primaryGraphic;

            if (anim.stepLimit == 0)
            {
                spentItems.removeElementAt(j);
                items.addElement(limb);
                anim.stepLimit = 0;
                limb.secondaryGraphic = null;
                limb.pos.z = 0;
            }
        }

        try
        {
            // Move hazards toward player
            items = state.getItem(state.pathLayer).items;
            // Hazards chase the last tail node, the tip. The loop also stops as soon as the tail
            // is empty, because a strike can remove the last node and there would then be no goal.
            if (state.phase == 3 && items.size() > 0)
            {
                Limb goal = (Limb) items.lastElement();
                Vector3i goalPos = goal.pos;

                SaveData info = state.getItem(state.hazardLayer);
                SaveData explodes = state.getItem(state.effectLayer);

                for (int j = info.items.size() - 1; j >= 0 && items.size() != 0; j--)
                {
                    Limb limb = (Limb) info.items.elementAt(j);
                    Vector3i limbPos = limb.pos;
                    int dist = Vector3i.distance(limbPos, goalPos);
                    if (dist <= 10)
                    {
                        // Time a hazard must stay within 10 units before it strikes. With
                        // difficulty 1 and level 0 it is 500 - 100 + 200 = 600 ms. Mode 2
                        // multiplies it by ten (6000 ms), and mode 1 makes it 0, so it strikes at
                        // once.
                        int zapTime = 500 - state.difficulty * 100 + (10 - state.level) * 20;

                        if (state.mode == 2)
                            zapTime *= 10;
                        else if (state.mode == 1)
                            zapTime = 0;

                        // The first frame in range only starts the timer. Leaving the range resets
                        // startTime every frame in the else branch, so the zap time must be spent
                        // in range without a break.
                        if (limb.sequence == 0)
                        {
                            limb.startTime = getGameTime();
                            limb.sequence = 1;
                        }
                        else if (getGameTime() - limb.startTime >= zapTime)
                        {
                            // lastHitTime is a limit shared by all hazards and flyers. The first
                            // time it is set to now, so that strike happens only when zapTime is 0
                            // or less. After that, strikes are at least zapTime apart.
                            if (state.lastHitTime == Long.MIN_VALUE)
                                state.lastHitTime = getGameTime();

                            if (getGameTime() - state.lastHitTime >= zapTime)
                            {
                                state.lastHitTime = getGameTime();
                                Limb limb2 = new Limb((Limb) items.lastElement());
                                ColorAnimation anim = new ColorAnimation(true);
                                anim.angle.setComponents(MathUtil.randomInt(360), MathUtil.randomInt(360), 0);
                                anim.angleStep.setComponents(3 + MathUtil.randomInt(3), 3 + MathUtil.randomInt(3), 0);
                                anim.amplitude.setComponents(3 + MathUtil.randomInt(3), 3 + MathUtil.randomInt(3), 0);
                                limb2.child = (ChainLink) Helpers.copyObject(anim);
                                limb.child = anim;
                                limb.pos.z = 2;
                                limb2.pos.z = 2;

                                // The striking hazard and a copy of the tip node both move to
                                // effectLayer, each with its own wobble copy, and the real tip
                                // node is removed. An empty tail plays the death sound and
                                // switches to phase 4. Otherwise a shorter-tail sound plays.
                                info.items.removeElementAt(j);
                                explodes.items.addElement(limb2);
                                explodes.items.addElement(limb);
                                removePathNode();

                                if (items.size() == 0)
                                {
                                    Sounds.dead.play();
                                    changeState(4);
                                }
                                else
                                {
                                    Sounds.fireTail.play();
                                }
                                // At most one hazard strikes per tick, and the loop index is not
                                // reused after removeElementAt.
                                break;
                            }
                        }
                    }
                    else
                        limb.startTime = getGameTime();
                    // Step length toward the tip, capped at the current distance so the pair given
                    // to interpolate never has the first value above the second. For example,
                    // difficulty 1 and level 4 give 6 + 0 + randomInt(1) + 2, capped at dist.
                    int intercept = Math.min(dist, 6 + state.difficulty - 1 + MathUtil.randomInt(1) + state.level / 2);
                    int step = dist;
                    limbPos.interpolate(limbPos, goalPos, intercept, step);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Move flyers toward player
        items = state.getItem(state.pathLayer).items;
        if (state.phase == 3 && items.size() > 0)
        {
            Limb goal = (Limb) items.lastElement();
            Vector3i goalPos = goal.pos;

            SaveData info = state.getItem(state.flyerLayer);
            SaveData explodes = state.getItem(state.effectLayer);

            // Same chase-and-strike logic as the hazards, for flyerLayer. It uses a 15-unit range,
            // a shorter base zap time, smaller wobble and a lower speed term. Both loops share
            // lastHitTime, so a hazard strike also delays the next flyer strike.
            for (int j = info.items.size() - 1; j >= 0 && items.size() != 0; j--)
            {
                Limb limb = (Limb) info.items.elementAt(j);
                Vector3i limbPos = limb.pos;
                int dist = Vector3i.distance(limbPos, goalPos);
                if (dist <= 15)
                {
                    // With difficulty 1 and level 0: 300 - 100 + 200 = 400 ms. Mode 2 makes it
                    // 4000 ms and mode 1 makes it 0.
                    int zapTime = 300 - state.difficulty * 100 + (10 - state.level) * 20;

                    if (state.mode == 2)
                        zapTime *= 10;
                    else if (state.mode == 1)
                        zapTime = 0;

                    if (limb.sequence == 0)
                    {
                        limb.startTime = getGameTime();
                        limb.sequence = 1;
                    }
                    else if (getGameTime() - limb.startTime >= zapTime)
                    {
                        if (state.lastHitTime == Long.MIN_VALUE)
                            state.lastHitTime = getGameTime();

                        if (getGameTime() - state.lastHitTime >= zapTime)
                        {
                            state.lastHitTime = getGameTime();

                            info.items.removeElementAt(j);
                            Limb limb2 = new Limb((Limb) items.lastElement());
                            ColorAnimation anim = new ColorAnimation(true);
                            anim.angle.setComponents(MathUtil.randomInt(360), MathUtil.randomInt(360), 0);
                            anim.angleStep.setComponents(2 + MathUtil.randomInt(2), 2 + MathUtil.randomInt(2), 0);
                            anim.amplitude.setComponents(2 + MathUtil.randomInt(2), 2 + MathUtil.randomInt(2), 0);
                            limb2.child = (ChainLink) Helpers.copyObject(anim);
                            limb.child = anim;
                            limb.pos.z = 2;
                            limb2.pos.z = 2;

                            explodes.items.addElement(limb2);
                            explodes.items.addElement(limb);
                            removePathNode();

                            if (items.size() == 0)
                            {
                                Sounds.dead.play();
                                changeState(4);
                            }
                            else
                            {
                                Sounds.fireTail.play();
                            }
                            break;
                        }
                    }
                }
                else
                    limb.startTime = getGameTime();
                int intercept = Math.min(dist, 6 + state.difficulty - 3 + MathUtil.randomInt(1) + state.level / 2);
                int step = dist;
                limbPos.interpolate(limbPos, goalPos, intercept, step);
            }
        }

        // Update all world objects
        for (int i = 0; i < state.layerCount; i++)
            updateLayerObjects(state.getItem(i));

        // Move landed beams back to the active layer
        SaveData activeInfo = state.getItem(state.activeLayer);
        SaveData beamInfo = state.getItem(state.beamLayer);
        // Beams start at z 200. Once a beam's z is below 1 it is moved to activeLayer at z 1, with
        // its child animation and shadow removed and its spin counters cleared. From then on it is
        // an ordinary knockable item.
        for (int j = beamInfo.items.size() - 1; j >= 0; j--)
        {
            Limb limb = (Limb) beamInfo.items.elementAt(j);
            if (limb.pos.z < 1)
            {
                limb.pos.z = 1;
                limb.secondaryGraphic = null;
                beamInfo.items.removeElementAt(j);
                limb.child = null;
                AnimatedItem anim = (AnimatedItem) limb.primaryGraphic;
                anim.frameStep = 0;
                anim.stepLimit = 0;
                activeInfo.items.addElement(limb);
            }
        }

        // Aim turrets at player
        Vector3i targetPos = state.player.pos;
        SaveData turretInfo = state.getItem(state.turretLayer);
        // Each in-view turret alternates between shown and hidden on its own timer and always
        // turns to face the player. A hidden phase ends with flipped set, which updateGameplay
        // reads as permission to launch one attacker.
        for (int j = turretInfo.items.size() - 1; j >= 0; j--)
        {
            Limb limb = (Limb) turretInfo.items.elementAt(j);
            if (isInView(limb))
            {
                if (limb.startTime <= getGameTime())
                {
                    if (limb.visible)
                    {
                        // A shown turret may get a long rest of delay plus randomInt(delay) ms,
                        // with flipped cleared. For example, difficulty 2 gives 4000 plus
                        // randomInt(4000) ms. Otherwise it flickers again after 50 plus
                        // randomInt(50) ms. A hidden turret reappears after 400 plus
                        // randomInt(400) ms and becomes able to launch.
                        if (MathUtil.randomInt(5) == 0)
                        {
                            int delay = (5000 - state.difficulty * 500);
                            limb.startTime = getGameTime() + delay + MathUtil.randomInt(delay);
                            limb.flipped = false;
                        }
                        else
                            limb.startTime = getGameTime() + 50 + MathUtil.randomInt(50);
                    }
                    else
                    {
                        limb.startTime = getGameTime() + 400 + MathUtil.randomInt(400);
                        limb.flipped = true;
                    }
                    limb.visible = !limb.visible;
                }
                AnimatedItem anim = (AnimatedItem) limb.primaryGraphic;
                Vector3i limbPos = limb.pos;
                anim.setAngle(MathUtil.directionAngle(targetPos.x - limbPos.x, targetPos.y - limbPos.y));
            }
        }

        // Aim ground turrets at player
        targetPos = state.player.pos;
        // Same shown and hidden cycle and aiming for groundLayer, whose flipped limbs launch
        // flyers in updateGameplay. activeInfo is reused here only as a local and no longer refers
        // to activeLayer.
        activeInfo = state.getItem(state.groundLayer);
        for (int j = activeInfo.items.size() - 1; j >= 0; j--)
        {
            Limb limb = (Limb) activeInfo.items.elementAt(j);
            if (isInView(limb))
            {
                if (limb.startTime <= getGameTime())
                {
                    if (limb.visible)
                    {
                        if (MathUtil.randomInt(5) == 0)
                        {
                            int delay = (5000 - state.difficulty * 500);
                            limb.startTime = getGameTime() + delay + MathUtil.randomInt(delay);
                            limb.flipped = false;
                        }
                        else
                            limb.startTime = getGameTime() + 50 + MathUtil.randomInt(50);
                    }
                    else
                    {
                        limb.startTime = getGameTime() + 400 + MathUtil.randomInt(400);
                        limb.flipped = true;
                    }
                    limb.visible = !limb.visible;
                }
                AnimatedItem anim = (AnimatedItem) limb.primaryGraphic;
                Vector3i limbPos = limb.pos;
                anim.setAngle(MathUtil.directionAngle(targetPos.x - limbPos.x, targetPos.y - limbPos.y));
            }
        }

        spawnObstacles();
    }


    /**
     * Adds a column of spikes at the centre x, each with a shadow and a wobble of its own. The
     * wobble amplitude covers th across and tv up and down, so the spikes roam the widened width.
     * It returns a cursor that leaves room for the vertical swing.
     */
    private int spawnSpikes(int startY, int cursorY)
    {
        int MAX_SPIKES = 3 + MathUtil.randomInt(3 + state.difficulty * 2);

        SaveData info = state.getItem(state.obstacleLayer);

        int th = GameConstants.centerX - leftMargin, tv = 30 + state.difficulty * 10;
        AnimatedSprite template = new AnimatedSprite(ItemTable.SPIKE_SPRITE, true, 1, 1);
        Snapshot shadow = new ImageWidget(ItemTable.SPIKE_SHADOW);

        int eh = template.getHeight();

        ColorAnimation anim = new ColorAnimation(false);
        anim.amplitude.setComponents(th, tv, 30);

        // Never spawns lower than half a screen above the top edge. With camera.pos.y 1000 and
        // centerY 160 the limit is -1160, so a cursor at -900 is pulled up to -1160 before half
        // the sprite height is taken off.
        int y = Math.min(cursorY, -startY - GameConstants.centerY) - eh / 2;

        for (int i = 0; i < MAX_SPIKES; ++i)
        {
            Limb limb = new Limb();

            limb.primaryGraphic = (Widget) template.createInstance();
            limb.secondaryGraphic = (Widget) shadow.createInstance();

            anim.angle.setComponents(MathUtil.randomInt(360), MathUtil.randomInt(360), 0);
            // Each axis gets an odd-or-even signed step around 0. With difficulty 1 and level 0
            // the range term is 2, so randomInt(2)*2 - 2 yields a step in both directions. The z
            // step adds 20 plus up to ten times that term.
            anim.angleStep.setComponents(MathUtil.randomInt(1 + state.difficulty + state.level / 2) * 2 - (1 + state.difficulty + state.level / 2),
                MathUtil.randomInt(1 + state.difficulty + state.level / 2) * 2 - (1 + state.difficulty + state.level / 2),
                20 + MathUtil.randomInt((1 + state.difficulty + state.level / 2) * 10));
            // All spikes share one template animation, and createInstance makes a separate copy
            // each time, so changing angle and angleStep inside the loop does not affect spikes
            // already created.
            limb.child = (ChainLink) anim.createInstance();

            limb.pos.setComponents(GameConstants.centerX, y, 30);

            // Each spike is placed at the same y. Inserting at index 0 puts the newest spikes at
            // the front of the layer's order.
            info.items.insertElementAt(limb, 0);
        }

        // Moves the cursor up past twice the vertical amplitude plus half the sprite height, so
        // the next group does not overlap the spikes' swing range.
        return y - (tv * 2 + eh / 2);
    }


    /**
     * Adds a single flyer to pickupLayer at the centre, with a shadow and a horizontal swing
     * across the widened width. Tail nodes that touch it are scattered in updateGameplay, with a
     * 3/2 size factor.
     */
    private int spawnFlyers(int startY, int cursorY)
    {
        int COUNT = 1;

        AnimatedSprite template = new AnimatedSprite(ItemTable.FLYER_SPRITE, true, 1, 1);
        Snapshot shadow = new ImageWidget(ItemTable.FLYER_SHADOW);

        SaveData info = state.getItem(state.pickupLayer);

        int ey = Math.min(cursorY, -startY - GameConstants.centerY);

        int eh = template.getHeight();

        for (int i = 0; i < COUNT; ++i)
        {
            Limb limb = new Limb();
            limb.primaryGraphic = (Widget) template.createInstance();
            limb.secondaryGraphic = (Widget) shadow.createInstance();
            int y = ey - eh / 2;

            int x = GameConstants.centerX - leftMargin;
            ColorAnimation anim = new ColorAnimation(false);
            anim.amplitude.setComponents(x, 30, 0);

            anim.angle.setComponents(MathUtil.randomInt(360), MathUtil.randomInt(360), 0);
            anim.angleStep.setComponents(MathUtil.randomInt(1 + state.difficulty + state.level / 2) * 2 - (1 + state.difficulty + state.level / 2),
                MathUtil.randomInt(1 + state.difficulty + state.level / 2) * 2 - (1 + state.difficulty + state.level / 2),
                0);
            limb.child = anim;

            limb.pos.x = GameConstants.centerX;
            limb.pos.y = y;

            // Leaves a 60-unit gap plus half the sprite height above each flyer. With COUNT at 1
            // this sets the returned cursor.
            ey = y - (60 + eh / 2);

            info.items.insertElementAt(limb, 0);
        }

        return ey;
    }


    /**
     * Places the level-end landing only once, while platformLayer is empty: two blocks one screen
     * width apart, each with a rope hanging below and two lights above. When the layer is not
     * empty the cursor is returned unchanged.
     */
    private int spawnPlatforms(int startY, int cursorY)
    {
        SaveData info = state.getItem(state.platformLayer);

        if (info.items.size() == 0)
        {
            ImageWidget blockImage = new ImageWidget(ItemTable.PLATFORM_IMAGE);
            AnimatedSprite ropeSprite = new AnimatedSprite(ItemTable.PLATFORM_SPRITE);

            SaveData ropeInfo = state.getItem(state.ropeLayer);

            int bh = blockImage.getHeight(), rh = ropeSprite.getHeight();

            // The blocks start a further full screen above the usual half-screen limit, so the
            // landing comes into view some time after it is created.
            int x = 0, dx = GameConstants.screenWidth, y = Math.min(cursorY, -startY - GameConstants.centerY) - bh / 2 - GameConstants.screenHeight;

            for (int i = 0; i < 2; ++i)
            {
                // Each block is raised by up to one block height, so the pair is uneven.
                int blockY = y - MathUtil.randomInt(bh);

                Limb limb = new Limb();
                limb.primaryGraphic = (Widget) blockImage.createInstance();
                limb.pos.setXY(x, blockY);
                info.items.insertElementAt(limb, 0);

                limb = new Limb();
                limb.primaryGraphic = (Widget) ropeSprite.createInstance();
                limb.pos.setXY(x, blockY + bh / 2 + rh / 2);
                ropeInfo.items.insertElementAt(limb, 0);

                x += dx;
            }

            // The two lights sit one and a half block heights plus 20 above the base y, side by
            // side around the centre with a 2-pixel gap.
            int lightY = y - bh - bh / 2 - 20;

            ImageWidget lightImage = new ImageWidget(ItemTable.LIGHT_IMAGE);

            info = state.getItem(state.decorLayer);
            Limb limb;

            limb = new Limb();
            limb.primaryGraphic = (Widget) lightImage.createInstance();
            limb.pos.setXY(GameConstants.centerX - limb.primaryGraphic.getWidth() / 2 - 1, lightY);
            info.items.insertElementAt(limb, 0);

            limb = new Limb();
            limb.primaryGraphic = (Widget) lightImage.createInstance();
            limb.pos.setXY(GameConstants.centerX + limb.primaryGraphic.getWidth() / 2 + 1, lightY);
            info.items.insertElementAt(limb, 0);

            // Moves the cursor two screens past the landing, so nothing else is placed right on
            // top of it.
            return y - GameConstants.screenHeight * 2;
        }

        return cursorY;
    }


    /**
     * Chooses one of two enemy kinds. Each enemy is a base image in blockLayer or shooterLayer
     * plus a turret in groundLayer or turretLayer at the same spot, so the base is what the head
     * crashes into and the turret is what launches attackers. The default branch returns the
     * cursor unchanged.
     */
    private int spawnEnemyGroup(int startY, int cursorY)
    {
        ImageWidget blockImage;
        Snapshot graphic;
        int count;
        SaveData info;
        SaveData turretInfo;

        switch (MathUtil.randomInt(2))
        {
            case 0:
                blockImage = new ImageWidget(ItemTable.ENEMY_A_IMAGE);
                graphic = AnimatedItem.create(ItemTable.ENEMY_A_ITEM, 90);
                count = (2 + MathUtil.randomInt(2)) + state.difficulty;

                info = state.getItem(state.blockLayer);
                turretInfo = state.getItem(state.groundLayer);
                break;
            case 1:
                blockImage = new ImageWidget(ItemTable.ENEMY_B_IMAGE);
                graphic = AnimatedItem.create(ItemTable.ENEMY_B_ITEM, 90);
                count = (3 + MathUtil.randomInt(3)) + state.difficulty;

                info = state.getItem(state.shooterLayer);
                turretInfo = state.getItem(state.turretLayer);
                break;
            default:
                return cursorY;
        }

        int bx = 0, by = 0, eh;

        int ew = blockImage.getWidth();

        eh = blockImage.getHeight();

        {
            bx = (leftMargin + ew / 2);
            by = Math.min(cursorY, -startY - GameConstants.centerY) - eh / 2;
        }

        for (int i = 0; i < count; ++i)
        {
            // Spreads enemies at random over the widened width minus one image width, starting
            // half an image in from leftMargin, so each base stays inside the bounds. Up to four
            // image heights of random height offset makes the group ragged.
            int x = bx + MathUtil.randomInt((GameConstants.screenWidth - leftMargin * 2) - ew), y = by;

            y -= MathUtil.randomInt(eh * 4);

            Limb limb = new Limb();
            limb.primaryGraphic = (Widget) blockImage.createInstance();
            limb.pos.setXY(x, y);
            info.items.insertElementAt(limb, 0);

            limb = new Limb();
            limb.primaryGraphic = (Widget) graphic.createInstance();
            limb.pos.setXY(x, y);
            turretInfo.items.insertElementAt(limb, 0);
        }

        // Moves the cursor six image heights above the group's base y, which leaves room for the
        // four-height spread.
        return by - eh * 6;
    }


    /**
     * While cornerLayer is empty, places a 2x2 block formation at the centre, with a half-screen
     * gap between the rows. Otherwise it only moves the cursor up 25, so there is at most one
     * formation on screen at a time.
     */
    private int spawnBlocks(int startY, int cursorY)
    {
        SaveData groundInfo = state.getItem(state.cornerLayer);
        if (groundInfo.items.size() == 0)
        {
            int y = Math.min(cursorY, -startY - GameConstants.centerY);
            ImageWidget template = new ImageWidget(ItemTable.BLOCK_IMAGE);
            int ew = template.getWidth(), eh = template.getHeight();
            int BLOCK_GAP = GameConstants.centerY;

            y -= eh / 2;

            Limb limb = new Limb();
            limb.primaryGraphic = new ImageWidget(ItemTable.BLOCK_IMAGE, 0);
            limb.pos.x = GameConstants.centerX - ew / 2;
            limb.pos.y = y;
            groundInfo.items.insertElementAt(limb, 0);

            limb = new Limb();
            limb.primaryGraphic = new ImageWidget(ItemTable.BLOCK_IMAGE, 0);
            limb.pos.x = GameConstants.centerX + ew / 2;
            limb.pos.y = y;
            groundInfo.items.insertElementAt(limb, 0);

            limb = new Limb();
            limb.primaryGraphic = new ImageWidget(ItemTable.BLOCK_IMAGE, 0);
            limb.pos.x = GameConstants.centerX - ew / 2;
            limb.pos.y = y - eh - BLOCK_GAP;
            groundInfo.items.insertElementAt(limb, 0);

            limb = new Limb();
            limb.primaryGraphic = new ImageWidget(ItemTable.BLOCK_IMAGE, 0);
            limb.pos.x = GameConstants.centerX + ew / 2;
            limb.pos.y = y - eh - BLOCK_GAP;
            groundInfo.items.insertElementAt(limb, 0);

            // Moves the cursor past the upper row: the lower row's remaining half height, the gap
            // and the upper row's half height, or eh*3/2 plus BLOCK_GAP.
            return y - (eh * 3 / 2 + BLOCK_GAP);
        }

        return cursorY - 25;
    }


    /**
     * Adds a short column of swarm sprites to decorLayer. Any tail node overlapping a decor item
     * is scattered in updateGameplay, so these act as sweeping barriers whose horizontal swing
     * spans nearly the widened width.
     */
    private int spawnTurrets(int startY, int cursorY)
    {
        AnimatedSprite template = new AnimatedSprite(ItemTable.SWARM_SPRITE);
        AnimatedSprite shadow = new AnimatedSprite(ItemTable.SWARM_SHADOW);

        int COUNT = 2 + MathUtil.randomInt(2) + state.difficulty;

        SaveData info = state.getItem(state.decorLayer);

        int ey = Math.min(cursorY, -startY - GameConstants.centerY), ew = template.getWidth() / 8, eh = template.getHeight();

        for (int i = 0; i < COUNT; ++i)
        {
            Limb limb = new Limb();
            limb.primaryGraphic = (Widget) template.createInstance();
            limb.secondaryGraphic = (Widget) shadow.createInstance();

            int x, y;

            y = ey - eh / 2;

            x = GameConstants.centerX - leftMargin - ew;
            int th = 3 + state.level / 2, tv = 2;

            ColorAnimation anim = new ColorAnimation(false);
            anim.amplitude.setComponents(x, th, tv);

            anim.angle.setComponents(MathUtil.randomInt(360), MathUtil.randomInt(360), MathUtil.randomInt(360));
            int speed = 1 + state.difficulty + state.level / 2;
            anim.angleStep.setComponents(speed + MathUtil.randomInt(speed / 2), 20, 60);
            limb.child = anim;

            limb.pos.setComponents(GameConstants.centerX, y, 2);

            // Vertical spacing grows with the sprite height and a random part, and shrinks with
            // difficulty. With difficulty 2 the last term is 0, and with difficulty 0 it adds 50.
            ey = y - (eh * 2 + MathUtil.randomInt(eh * 3) + th * 2 + (2 - state.difficulty) * 25);

            info.items.insertElementAt(limb, 0);
        }

        return ey;
    }


    /**
     * Places one random pillar graphic in wallLayer at a random x across the widened width, one to
     * three heights above the limit. The index range is randomInt(length - 1).
     */
    private int spawnPillar(int startY, int cursorY)
    {
        SaveData info = state.getItem(state.wallLayer);
        Limb limb;

        limb = new Limb();
        info.items.insertElementAt(limb, 0);

        short[][] pillarTable = ItemTable.PILLAR_TILES[0];
        limb.primaryGraphic = Widget.createFromData(pillarTable[MathUtil.randomInt(pillarTable.length - 1)]);

        int mh = limb.primaryGraphic.getHeight();
        int y = Math.min(cursorY, -startY - GameConstants.centerY) - mh / 2;
        y -= mh + MathUtil.randomInt(mh * 2);

        limb.pos.setComponents(leftMargin + MathUtil.randomInt(GameConstants.screenWidth - leftMargin * 2), y, 0);
        return y - mh / 2;
    }



    /**
     * Stacks a wall pair just outside each horizontal bound, one wall height per call. It uses the
     * cursor directly with no half-screen clamp, so successive calls build unbroken side walls.
     */
    private int spawnWalls(int startY, int cursorY)
    {
        SaveData info = state.getItem(state.wallLayer);
        Limb limb;

        int y = cursorY;

        limb = new Limb();
        info.items.insertElementAt(limb, 0);

        limb.primaryGraphic = new ImageWidget(ItemTable.WALL_IMAGE);

        int ww = limb.primaryGraphic.getWidth(), wh = limb.primaryGraphic.getHeight();

        limb.pos.setComponents(leftMargin - ww / 2, y + wh / 2, 0);

        limb = new Limb();
        info.items.insertElementAt(limb, 0);

        limb.primaryGraphic = new ImageWidget(ItemTable.WALL_IMAGE);
        limb.pos.setComponents(GameConstants.maxX - leftMargin + ww / 2, y + wh / 2, 0);
        return y - wh;
    }


    /**
     * Places one beam, a primary and secondary graphic pair taken from an even index of the table,
     * at a random x and high z. Its animation shrinks the amplitude toward 30 while the z term
     * grows, and updateWorld lands it in activeLayer once its z drops below 1.
     */
    private int spawnBeam(int startY, int cursorY)
    {
        SaveData info = state.getItem(state.beamLayer);
        Limb limb;

        limb = new Limb();
        info.items.insertElementAt(limb, 0);

        short[][] beamTable = ItemTable.BEAM_TILES[0];
        int type = (MathUtil.randomInt(beamTable.length / 2 - 1)) * 2;
        limb.primaryGraphic = Widget.createFromData(beamTable[type]);
        limb.secondaryGraphic = Widget.createFromData(beamTable[type + 1]);

        // The frame step is set only when both graphics are AnimatedItem. Otherwise the cast
        // throws, the catch ignores it, and the beam keeps its default step.
        try
        {
            AnimatedItem primaryAnim = (AnimatedItem) limb.primaryGraphic;
            AnimatedItem secondaryAnim = (AnimatedItem) limb.secondaryGraphic;
            primaryAnim.frameStep = secondaryAnim.frameStep = (short) (1 + MathUtil.randomInt(3));
        }
        catch(Exception ex)
        {
        }

        int mh = limb.primaryGraphic.getHeight();
        int y = Math.min(cursorY, -startY - GameConstants.centerY) - mh / 2;
        y -= mh + MathUtil.randomInt(mh * 2);

        limb.pos.setComponents(leftMargin + MathUtil.randomInt(GameConstants.screenWidth - leftMargin * 2), y, 200);

        ColorAnimation anim = new ColorAnimation(false);
        limb.child = anim;
        anim.angle.setComponents(0, 0, 270);
        anim.angleStep.setComponents(1 + MathUtil.randomInt(5), 1 + MathUtil.randomInt(5), 0);
        anim.amplitude.setComponents(50 + MathUtil.randomInt(50), 50 + MathUtil.randomInt(50), 0);
        anim.amplitudeStep.setComponents(-1, -1, 1 + MathUtil.randomInt(2));
        anim.amplitudeMin.setComponents(30, 30, 0);

        return y - mh / 2;
    }


    /**
     * Places one pickup in rewardLayer. Its type is stored in sequence, which updateGameplay
     * passes to onEvent on contact, so the graphic pair at index 2*type and 2*type+1 has to match
     * that event number.
     */
    private int spawnWaypoint(int startY, int cursorY)
    {
        SaveData info = state.getItem(state.rewardLayer);
        Limb limb;

        limb = new Limb();
        info.items.insertElementAt(limb, 0);

        short[][] waypointTable = ItemTable.WAYPOINT_TILES;
        int type = (MathUtil.randomInt(waypointTable.length / 2 - 1));

        limb.sequence = (short) type;
        limb.primaryGraphic = Widget.createFromData(waypointTable[type * 2]);
        limb.secondaryGraphic = Widget.createFromData(waypointTable[type * 2 + 1]);

        int mh = limb.primaryGraphic.getHeight();
        int y = Math.min(cursorY, -startY - GameConstants.centerY) - mh / 2;

        // The gap grows with difficulty and level. With a 320-pixel screen, difficulty 1 and level
        // 0, the base gap is 80 + 80 + 0 = 160, so the pickup goes 160 plus randomInt(160) above
        // the limit.
        int baseGap = GameConstants.screenHeight / 4 + state.difficulty * GameConstants.screenHeight / 4 + state.level;
        y -= baseGap + MathUtil.randomInt(baseGap);

        limb.pos.setComponents(leftMargin + MathUtil.randomInt(GameConstants.screenWidth - leftMargin * 2), y, 10);

        ColorAnimation anim = new ColorAnimation(false);
        limb.child = anim;
        anim.angle.setComponents(MathUtil.randomInt(360), MathUtil.randomInt(360), MathUtil.randomInt(360));
        anim.angleStep.setComponents(2 + MathUtil.randomInt(2), 2 + MathUtil.randomInt(2), 35 + MathUtil.randomInt(20));
        anim.amplitude.setComponents(GameConstants.screenWidth / 4, GameConstants.screenHeight / 4, 10);

        return y - mh / 2;
    }


    private void addScore(int delta)
    {
        state.score += delta;
    }


    /**
     * Fills the space above the camera using several independent cursors. Before a height
     * threshold it places random obstacle groups, pillars or beams, and waypoints. Past it, it
     * places the level-end landing. Side walls are placed whenever their cursor lags behind the
     * obstacle cursor.
     */
    protected void spawnObstacles()
    {
        if (MathUtil.randomInt(4) != 4)
            return;

        int startY = state.camera.pos.y;
        // The landing appears once the camera has risen far enough, further on later levels. With
        // a 320-pixel screen and level 1 the threshold is 6400 + 1600 = 8000.
        if (startY > (GameConstants.screenHeight * 20 + GameConstants.screenHeight * 5 * state.level))
        {
            state.obstacleCursor = spawnPlatforms(startY, state.obstacleCursor);
        }
        else
        {
            // Keeps adding groups until the obstacle cursor is two screens above the top edge in
            // world terms, so content always exists ahead of the scrolling view.
            while (state.obstacleCursor > -startY - GameConstants.screenHeight * 2)
            {
                switch (MathUtil.randomInt(5))
                {
                    case 4:
                        state.obstacleCursor = spawnTurrets(startY, state.obstacleCursor);
                        break;
                    case 3:
                        state.obstacleCursor = spawnSpikes(startY, state.obstacleCursor);
                        break;
                    case 2:
                        state.obstacleCursor = spawnFlyers(startY, state.obstacleCursor);
                        break;
                    case 1:
                        state.obstacleCursor = spawnEnemyGroup(startY, state.obstacleCursor);
                        break;
                    default:
                        state.obstacleCursor = spawnBlocks(startY, state.obstacleCursor);
                        break;
                }
                // Extra spacing after each group shrinks with difficulty and level. Difficulty 1
                // and level 0 give 40 + 50 = 90, and difficulty 2 and level 9 give 0 + 5 = 5.
                state.obstacleCursor -= (2 - state.difficulty) * 40 + (10 - state.level) * 5;
            }

            // Adds at most one pillar or beam per call, and only while its cursor is below the
            // obstacle cursor, so decoration stays roughly level with the obstacles.
            if (state.blockCursor > state.obstacleCursor)
            {
                switch (MathUtil.randomInt(2))
                {
                    case 1:
                        state.blockCursor = spawnPillar(startY, state.blockCursor);
                        break;

                    case 0:
                        state.blockCursor = spawnBeam(startY, state.blockCursor);
                        break;
                }
            }

            // The waypoint cursor follows the obstacle cursor the same way, with one waypoint per
            // call.
            if (state.turretCursor > state.obstacleCursor)
            {
                switch (MathUtil.randomInt(1))
                {
                    case 0:
                        state.turretCursor = spawnWaypoint(startY, state.turretCursor);
                        break;
                }
            }
        }

        // Runs on both branches, so the side walls keep growing past the landing threshold too.
        if (state.pitCursor > state.obstacleCursor)
            state.pitCursor = spawnWalls(startY, state.pitCursor);
    }


    protected void updatePlayerAnim()
    {
        state.camera.primaryGraphic.advance(getGameTime());
    }


    /**
     * Moves the player and tail only while no freeze timer is running. When a freeze ends, mode 1
     * returns to 0 and the graphics are rebuilt. It then steps the player along, records its
     * position in the trail, trims the trail, places the tail nodes on it and refreshes the
     * bounds. Exceptions are printed so a bad frame does not stop the loop.
     */
    private void stepSimulation()
    {
        try
        {
            if (!state.isTimerRunning(getGameTime()))
            {
                if (state.mode == 1)
                {
                    state.mode = 0;
                    updatePlayerSprite();
                    layoutPath();
                }

                if (state.halted)
                {
                    // A halted player has its body point cleared every step, so the steps below
                    // run with the body point reset and it cannot drift away.
                    state.body.point.reset();
                }
                updatePlayerSprite();

                state.trailIndex = Helpers.stepSpeed(0, state.player.pos, state.body.point, state.trailIndex, state.getItem(state.pathLayer).items, state.playerSpeed);

                // The order matters: trailIndex from stepSpeed is needed before trimTo and
                // assignPositions, and the newest point has to be added before trimming so the
                // tail can reach the head.
                state.trail.addPoint(state.player.pos, 1, 1);

                state.trail.trimTo(state.trailIndex);

                Helpers.assignPositions(state.trail, 0, state.trailIndex, state.getItem(state.pathLayer).items);

                updateLayerBounds();
                state.player.update();
                captureInput();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Scrolls only forward. y is raised only when the player has moved further up than before, so
     * moving back down does not pull the camera back. x keeps the player centred every frame. With
     * player y -500 and centerY 160 the target is 660.
     */
    private void followPlayer()
    {
        // Auto-scroll camera on y
        Vector3i playerPos = state.player.pos;
        int y = -playerPos.y + (GameConstants.centerY);
        if (y > state.camera.pos.y)
            state.camera.pos.y = y;

        // Center camera on x
        state.camera.pos.x = GameConstants.centerX - playerPos.x;
    }


    /**
     * Advances the phase machine once per unpaused render. Phases 2, 3, 4, 6 and 7 run the world,
     * player and collision updates, but only phase 3 enables player collisions. Timed phases move
     * on by elapsed time since the current phase started.
     */
    private void updateState()
    {
        try
        {
            background.advance(getGameTime());

            followPlayer();
            updatePlayerAnim();

            switch (state.phase)
            {
                case 0:
                    changeState(state.phase + 1);
                    break;

                case 1:
                    // level intro
                    if (getElapsedTime() > 1000)
                    {
                        changeState(state.phase + 1);
                    }
                    break;

                case 2:
                    // get ready
                    updateWorld();
                    stepSimulation();
                    updateGameplay(false);
                    if (getElapsedTime() > 2000)
                    {
                        changeState(state.phase + 1);
                    }
                    break;

                case 3:
                    // main gameplay
                    updateWorld();
                    stepSimulation();
                    updateGameplay(true);
                    break;

                case 4:
                    // die
                    updateWorld();
                    stepSimulation();
                    updateGameplay(false);
                    if (getElapsedTime() > 2000)
                    {
                        // lives is tested before changeState leaves phase 4, which decrements it.
                        // With 1 life the test passes, lives drops to 0 and a respawn follows. The
                        // next death then goes to game over.
                        if (state.lives > 0)
                            changeState(2);
                        else
                            changeState(6);
                    }
                    break;

                case 5:
                    // next level
                    if (getElapsedTime() > 1000)
                    {
                        // level is zero-based and the last level is 9. Finishing it goes to phase
                        // 7 instead of a new intro.
                        if (state.level < 10 - 1)
                        {
                            ++state.level;
                            changeState(1);
                        }
                        else
                            changeState(7);
                    }
                    break;

                case 6:
                    // game over
                    updateWorld();
                    stepSimulation();
                    updateGameplay(false);
                    if (getElapsedTime() > 1000)
                    {
                        // After 1000 ms the score goes to the high-score screen. This call sits in
                        // the per-frame branch, so it repeats on later frames for as long as this
                        // phase keeps running.
                        HighScoreScreen.getInstance().enterScore(state.score);
                    }
                    break;

                case 7:
                    // game won
                    updateWorld();
                    stepSimulation();
                    updateGameplay(false);
                    if (getElapsedTime() > 1000)
                    {
                        HighScoreScreen.getInstance().enterScore(state.score);
                    }
                    break;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Cuts the tail from index to the end, last node first. With destroy set, each cut node is
     * moved to fadeLayer with a fade sprite whose arguments depend on its position, and is
     * jittered by up to dispersal. For example, a hit at index 5 on an 8-node tail fades nodes 7,
     * 6 and 5 with arguments 1/8, 2/8 and 3/8.
     */
    private void scatterEntities(int index, boolean destroy, int dispersal)
    {
        try
        {
            Vector items = state.getItem(state.pathLayer).items;
            int size = items.size();
            Vector explodes = state.getItem(state.fadeLayer).items;

            // Remove tail nodes from the end down to the given index
            while (items.size() > index)
            {
                int j = items.size() - 1;
                if (destroy)
                {
                    Limb limb = (Limb) items.elementAt(j);
                    limb.primaryGraphic = new AnimatedSprite(ItemTable.FADE_SPRITE, false, size - j, size);
                    if (dispersal > 0)
                    {
                        limb.pos.x += MathUtil.randomInt(dispersal * 2) - dispersal;
                        limb.pos.y += MathUtil.randomInt(dispersal * 2) - dispersal;
                    }
                    explodes.addElement(limb);
                }
                items.removeElementAt(j);
            }

            // Reflows the frames even when nothing was cut, because index at or past the size
            // leaves the tail unchanged.
            layoutPath();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Removes a single node, unlike scatterEntities. With destroy set, the node leaves as a fade
     * sprite with a growing wobble. Without it, the node simply disappears, which the platform and
     * block handlers use to pull the tail in one node per frame. An out-of-range index only
     * reflows the frames.
     */
    private void explodeEntity(int index, boolean destroy)
    {
        try
        {
            Vector items = state.getItem(state.pathLayer).items;
            Vector explodes = state.getItem(state.fadeLayer).items;

            int size = items.size();

            if (index >= 0 && index < size)
            {
                if (destroy)
                {
                    Limb limb = (Limb) items.elementAt(index);
                    limb.primaryGraphic = new AnimatedSprite(ItemTable.FADE_SPRITE, false, size - index, size);
                    explodes.addElement(limb);

                    ColorAnimation anim = new ColorAnimation(false);
                    anim.angle.setComponents(MathUtil.randomInt(360), MathUtil.randomInt(360), 0);
                    anim.angleStep.setComponents(3 + MathUtil.randomInt(10), 3 + MathUtil.randomInt(10), 0);
                    anim.amplitude.setComponents(0, 0, 0);
                    anim.amplitudeStep.setComponents(1 + MathUtil.randomInt(10), 1 + MathUtil.randomInt(10), 0);
                    limb.child = anim;
                }
                items.removeElementAt(index);
            }

            layoutPath();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Changes phase in three steps. It applies effects of leaving the old phase: a sound when
     * leaving 1 or 5, a lost life when leaving 4. It then sets halted from stateFreezesPlayer,
     * records the new phase and its start time, and finally applies effects of entering the new
     * phase. Asking for the current phase does nothing at all.
     */
    private void changeState(int newState)
    {
        if (state.phase == newState)
            return;

        switch (state.phase)
        {
            case 1:
                ItemTable.introSound.play();
                break;
            case 4:
                state.lives--;
                break;
            case 5:
                ItemTable.introSound.play();
                break;
            default:
                break;
        }

        if (state.phase != newState)
        {
            // freezePlayer also clears the body's point and part of its offset, while unfreezing
            // only clears the halted flag.
            if (GameConstants.stateFreezesPlayer[newState])
                freezePlayer();
            else
                state.halted = false;
        }

        state.phase = newState;
        state.stateStart = getGameTime();

        switch (newState)
        {
            case 1:
                state.startLevel();
                break;

            case 2:
            {
                state.respawn();
                Vector items = state.getItem(state.pathLayer).items;
                // Grow the initial tail behind the player
                for (int i = 0; i < 10; i++)
                {
                    addPathNode();
                    Vector3i pos = new Vector3i(state.player.pos);
                    pos.y += i * 3;
                    state.trail.addPoint(pos, 1, 1);
                    state.trailIndex += 3;
                }
                break;
            }

            // Game over and win end the saved game, so continue is no longer offered.
            case 6:
                Helpers.deleteStore(SAVE_STORE_NAME);
                break;

            case 7:
                Helpers.deleteStore(SAVE_STORE_NAME);
                break;

            default:
                break;
        }
    }


    /**
     * Tests the cheap overlap first. Then it compares centre distance with the sum of scaled
     * half-widths. For example, widths 16 and 12 with scale 3/2 give 16/2 + (12*3/2)/2 = 8 + 9 =
     * 17. Integer division rounds each term down.
     */
    private boolean collides(Limb player, int playerNum, int playerDen, Limb projectile, int scaleNum, int scaleDen)
    {
        boolean collided = Helpers.overlaps(player, projectile);
        if (collided)
        {
            int dist = Vector3i.distance(player.pos, projectile.pos);
            collided = dist <= player.primaryGraphic.getWidth() * playerNum / playerDen / 2 + projectile.primaryGraphic.getWidth() * scaleNum / scaleDen / 2;
        }
        return collided;
    }


    /**
     * Stops the player: halted blocks the input and sprite updates, and the body point and offset
     * y and z are zeroed. Offset x is kept, so the head keeps its facing angle.
     */
    private final void freezePlayer()
    {
        state.halted = true;
        state.body.point.reset();
        state.body.offset.y = 0;
        state.body.offset.z = 0;
    }


    /**
     * Lives are capped at 3. onEvent checks the same limit first, so a bonus at full lives grows
     * the tail instead of being lost.
     */
    private void addLife()
    {
        if (state.lives < 3)
            ++state.lives;
    }


    /**
     * Applies a waypoint's effect by type. 0 gives a life or tail growth. 1 returns to mode 0 and
     * grows the tail. 2 enters mode 2, or grows the tail if already in it. 3 enters mode 1 with a
     * 5000 ms freeze timer. Types 4 to 8 add score. Changes to mode rebuild the head and tail
     * graphics.
     */
    private void onEvent(int type)
    {
        switch (type)
        {
            case 0:
                if (state.lives < 3)
                    addLife();
                else
                    addPathNode();
                Sounds.bonusLife.play();
                break;

            case 1:
                state.mode = 0;
                addPathNode();
                Sounds.bonusInc.play();
                updatePlayerSprite();
                layoutPath();
                break;

            case 2:
                if (state.mode != 2)
                    state.mode = 2;
                else
                    addPathNode();
                Sounds.bonusShield.play();
                updatePlayerSprite();
                layoutPath();
                break;

            case 3: // FREEZE
                Sounds.freeze.play();
                state.mode = 1;
                updatePlayerSprite();
                layoutPath();
                state.startTimer(getGameTime(), 5000);
                break;

            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                Sounds.bonusAmmo.play();
                // Score grows with the type. Type 4 gives 10 and type 8 gives 50.
                addScore((type - 3) * 10);
                break;

            default:
                break;
        }

    }


    /**
     * Runs all collision rules for one tick. Shots against hazards and flyers are always checked.
     * With playerActive, pickups, knocking items, tail damage, landing and attacker launches are
     * handled too. Rules that empty the tail change phase and return at once, so later checks
     * never see an empty tail in a stale phase.
     */
    protected void updateGameplay(boolean playerActive)
    {
        int index = -1;

        try
        {
            Vector explodes = state.getItem(state.effectLayer).items;
            Vector shots = state.getItem(state.targetLayer).items;
            int shotsSize = shots.size();
            Vector items = state.getItem(state.hazardLayer).items;
            // Walks hazards from the end. A hit removes the hazard, sends it to effectLayer with a
            // blast animation and scores 50 + 4*level. break leaves the shot loop so the removed
            // index is not tested again. Shots are not used up here.
            for (int j = items.size() - 1; j >= 0; j--)
            {
                Limb limb = (Limb) items.elementAt(j);
                for (int k = shotsSize - 1; k >= 0; k--)
                {
                    if (Helpers.overlaps(limb, (Limb) shots.elementAt(k)))
                    {
                        items.removeElementAt(j);

                        ColorAnimation anim = new ColorAnimation(false);
                        anim.angle.setComponents(0, 90, 90);
                        anim.angleStep.setComponents(5, 5, 0);
                        anim.amplitude.setComponents(0, 0, 0);
                        anim.amplitudeStep.setComponents(5, 5, 10);
                        limb.child = anim;
                        explodes.addElement(limb);
                        addScore(50 + state.level * 4);
                        Sounds.hitDead.play();
                        break;
                    }
                }
            }

            explodes = state.getItem(state.effectLayer).items;
            shots = state.getItem(state.targetLayer).items;
            shotsSize = shots.size();
            items = state.getItem(state.flyerLayer).items;
            for (int j = items.size() - 1; j >= 0; j--)
            {
                Limb limb = (Limb) items.elementAt(j);
                for (int k = shotsSize - 1; k >= 0; k--)
                {
                    if (Helpers.overlaps(limb, (Limb) shots.elementAt(k)))
                    {
                        items.removeElementAt(j);

                        ColorAnimation anim = new ColorAnimation(false);
                        anim.angle.setComponents(5, 90, 90);
                        anim.angleStep.setComponents(5, 5, 0);
                        anim.amplitude.setComponents(0, 0, 0);
                        anim.amplitudeStep.setComponents(5, 5, 10);
                        limb.child = anim;
                        explodes.addElement(limb);
                        addScore(100 + state.level * 5);
                        Sounds.hitDead.play();
                        break;
                    }
                }
            }

            if (playerActive)
            {
                // Pickups count only with a tail present, not halted and no freeze running. The
                // first overlapping pickup is taken and the rest wait for the next tick.
                if (state.getItem(state.pathLayer).items.size() > 0 && !state.halted && !state.isTimerRunning(getGameTime()))
                {
                    items = state.getItem(state.rewardLayer).items;
                    for (int j = items.size() - 1; j >= 0; j--)
                    {
                        Limb limb = (Limb) items.elementAt(j);
                        if (collides(state.player, 1, 1, limb, 1, 1))
                        {
                            items.removeElementAt(j);
                            onEvent(limb.sequence);
                            break;
                        }
                    }
                }
                // Knocking happens only while the body has a vertical offset. Each active item
                // touched by any tail node moves to spentLayer and spins with a matching shadow
                // for a count based on that offset, until updateWorld returns it.
                if (state.body.offset.y != 0)
                {
                    Vector activeItems = state.getItem(state.activeLayer).items;
                    Vector spentItems = state.getItem(state.spentLayer).items;
                    int objectCount = activeItems.size();
                    Vector tailItems = state.getItem(state.pathLayer).items;

                    for (int j = objectCount - 1; j >= 0; j--)
                    {
                        Limb limb = (Limb) activeItems.elementAt(j);
                        int tailCount = tailItems.size();

                        for (int k = 0; k < tailCount; ++k)
                        {
                            if (collides((Limb) tailItems.elementAt(k), 1, 1, limb, 1, 1))
                            {
                                activeItems.removeElementAt(j);
                                spentItems.addElement(limb);
                                AnimatedItem anim = (AnimatedItem) limb.primaryGraphic;
                                int rotateSpeed = Math.abs(state.body.offset.y);
                                // Spin speed and length are both twice the offset magnitude, so an
                                // offset of 3 gives a frame step of 6 over a limit of 6. The
                                // shadow copies these counters so the two stay in step.
                                anim.frameStep = (short) (rotateSpeed * 2);
                                if (MathUtil.randomInt(1) == 1)
                                {
                                    anim.frameStep = (short) -anim.frameStep;
                                }
                                anim.stepCounter = 0;
                                anim.stepLimit = (short) (rotateSpeed * 2);
                                limb.secondaryGraphic = AnimatedItem.create(anim.typeId + 1, anim.getAngle());
                                AnimatedItem shadow = (AnimatedItem) limb.secondaryGraphic;
                                shadow.frameStep = anim.frameStep;
                                shadow.stepCounter = anim.stepCounter;
                                shadow.stepLimit = anim.stepLimit;
                                limb.pos.z = 1;
                                Sounds.leafRot.play();
                                break;
                            }
                        }
                    }
                }

                Vector decorItems = state.getItem(state.decorLayer).items;
                int objectCount = decorItems.size();
                Vector tailItems = state.getItem(state.pathLayer).items;

                // Decor items are never removed. Touching one scatters the tail from the node that
                // touched it to the end, and a hit at node 0 empties the tail and starts the death
                // phase. Only one tail hit per decor item per tick.
                for (int j = 0; j < objectCount; ++j)
                {
                    Limb limb = (Limb) decorItems.elementAt(j);
                    int tailCount = tailItems.size();

                    for (int k = 0; k < tailCount; ++k)
                    {
                        if (Helpers.overlaps((Limb) tailItems.elementAt(k), limb))
                        {
                            scatterEntities(k, true, 10);
                            if (tailItems.size() == 0)
                            {
                                Sounds.dead.play();
                                changeState(4);
                                return;
                            }
                            Sounds.decTail.play();
                            break;
                        }
                    }
                }

                Vector pickupItems = state.getItem(state.pickupLayer).items;
                objectCount = pickupItems.size();
                tailItems = state.getItem(state.pathLayer).items;

                // Same scatter rule for pickupLayer flyers, with a larger collision scale (3/2)
                // and smaller jitter (4).
                for (int j = 0; j < objectCount; ++j)
                {
                    Limb limb = (Limb) pickupItems.elementAt(j);
                    int tailCount = tailItems.size();

                    for (int k = 0; k < tailCount; ++k)
                    {
                        if (collides((Limb) tailItems.elementAt(k), 1, 1, limb, 3, 2))
                        {
                            scatterEntities(k, true, 4);
                            if (tailItems.size() == 0)
                            {
                                Sounds.dead.play();
                                changeState(4);
                                return;
                            }
                            Sounds.decTail.play();
                            break;
                        }
                    }
                }

                Vector obstacleItems = state.getItem(state.obstacleLayer).items;
                objectCount = obstacleItems.size();
                tailItems = state.getItem(state.pathLayer).items;

                // Spikes hurt only while low, below z 5. Each hit takes out one node rather than
                // the rest of the tail.
                for (int j = 0; j < objectCount; ++j)
                {
                    Limb limb = (Limb) obstacleItems.elementAt(j);
                    int tailCount = tailItems.size();

                    for (int k = 0; k < tailCount; ++k)
                    {
                        Limb tailLimb = (Limb) tailItems.elementAt(k);
                        if (limb.pos.z < 5)
                        {
                            if (collides(tailLimb, 1, 1, limb, 1, 1))
                            {
                                explodeEntity(k, true);
                                if (tailItems.size() == 0)
                                {
                                    Sounds.dead.play();
                                    changeState(4);
                                    return;
                                }
                                Sounds.decFew.play();
                                break;
                            }
                        }
                    }
                }

                Vector platformItems = state.getItem(state.platformLayer).items;
                objectCount = platformItems.size();
                tailItems = state.getItem(state.pathLayer).items;

                // Only the head node is tested. Landing freezes the player on the platform, sets
                // speed to 1000 and removes one node per tick. When the tail is gone the level is
                // complete. The landing sound plays only on the first tick, before halted is set.
                for (int j = 0; j < objectCount; ++j)
                {
                    Limb limb = (Limb) platformItems.elementAt(j);
                    if (tailItems.size() > 0)
                    {
                        Limb tailLimb = (Limb) tailItems.firstElement();
                        if (collides(tailLimb, 1, 1, limb, 1, 1))
                        {
                            boolean playCrash = !state.halted;
                            freezePlayer();
                            state.playerSpeed = 1000;
                            state.player.pos.assign(limb.pos);
                            explodeEntity(0, false);
                            if (tailItems.size() < 1)
                            {
                                changeState(5);
                                return;
                            }
                            if (playCrash)
                                Sounds.falling.play();
                            break;
                        }
                    }
                }

                Vector groundItems = state.getItem(state.blockLayer).items;
                objectCount = groundItems.size();
                tailItems = state.getItem(state.pathLayer).items;

                // The same pull-in as the platforms, but an emptied tail means death (phase 4)
                // instead of level completion.
                for (int j = 0; j < objectCount; ++j)
                {
                    Limb limb = (Limb) groundItems.elementAt(j);

                    if (tailItems.size() > 0)
                    {
                        Limb tailLimb = (Limb) tailItems.firstElement();
                        if (collides(tailLimb, 1, 1, limb, 1, 1))
                        {
                            boolean playCrash = !state.halted;
                            freezePlayer();
                            state.playerSpeed = 1000;
                            state.player.pos.assign(limb.pos);
                            explodeEntity(0, false);
                            if (tailItems.size() < 1)
                            {
                                changeState(4);
                                return;
                            }
                            if (playCrash)
                                Sounds.falling.play();
                            break;
                        }
                    }
                }

                groundItems = state.getItem(state.shooterLayer).items;
                objectCount = groundItems.size();
                tailItems = state.getItem(state.pathLayer).items;

                // Shooter bases use a 1/2 scale on their width, so the head must come closer than
                // their full image before it crashes.
                for (int j = 0; j < objectCount; ++j)
                {
                    Limb limb = (Limb) groundItems.elementAt(j);

                    if (tailItems.size() > 0)
                    {
                        Limb tailLimb = (Limb) tailItems.firstElement();
                        if (collides(tailLimb, 1, 1, limb, 1, 2))
                        {
                            boolean playCrash = !state.halted;
                            freezePlayer();
                            state.playerSpeed = 1000;
                            state.player.pos.assign(limb.pos);
                            explodeEntity(0, false);
                            if (tailItems.size() < 1)
                            {
                                changeState(4);
                                return;
                            }
                            if (playCrash)
                                Sounds.falling.play();
                            break;
                        }
                    }
                }

                Vector flyingItems = state.getItem(state.hazardLayer).items;
                int maxAttackers = 5 + state.difficulty * 2;

                // Hazards are capped at 5 + 2*difficulty. Each flipped, in-view turret within 50
                // units of the player launches one. The turret is shown again and its next toggle
                // is pushed 500 ms ahead, so it cannot launch again until it has hidden once more.
                if (flyingItems.size() < maxAttackers)
                {
                    // identify audience and spawn attackers
                    Vector hecklers = state.getItem(state.turretLayer).items;
                    int heckleCount = hecklers.size();
                    Vector targets = state.getItem(state.pathLayer).items;
                    index = heckleCount - 1;

                    for (int j = index; j >= 0; --j)
                    {
                        Limb limb = (Limb) hecklers.elementAt(j);
                        if (limb.flipped && isInView(limb) && targets.size() > 0 && Vector3i.distance(state.player.pos, limb.pos) < 50)
                        {
                            limb.flipped = false;
                            limb.visible = true;
                            limb.startTime = getGameTime() + 500;
                            Limb jumpLimb = new Limb();
                            jumpLimb.primaryGraphic = AnimatedItem.create(ItemTable.FLYER_ITEM, 90);
                            jumpLimb.secondaryGraphic = AnimatedItem.create(ItemTable.FLYER_ALT_ITEM, 90);
                            jumpLimb.sequence = 0;

                            ColorAnimation anim = new ColorAnimation(true);
                            anim.angle.setComponents(MathUtil.randomInt(360), MathUtil.randomInt(360), 0);
                            anim.angleStep.setComponents(5 + MathUtil.randomInt(5), 5 + MathUtil.randomInt(5), 0);
                            anim.amplitude.setComponents(5, 5, 0);
                            jumpLimb.child = anim;
                            jumpLimb.turnWithMotion = true;

                            jumpLimb.pos.setComponents(limb.pos.x, limb.pos.y, 4);

                            flyingItems.addElement(jumpLimb);

                            if (flyingItems.size() >= maxAttackers)
                                break;
                        }
                    }
                }

                flyingItems = state.getItem(state.flyerLayer).items;
                // Flyers are capped at 3 + difficulty and launched from groundLayer turrets within
                // 60 units. All flyers launched in one tick share a graphic pair chosen from an
                // even index of the table.
                maxAttackers = 3 + state.difficulty;

                if (flyingItems.size() < maxAttackers)
                {
                    // identify audience and spawn attackers
                    short[][] grueTable = ItemTable.GROUND_TILES[0];
                    int grueType = (MathUtil.randomInt(grueTable.length / 2 - 1)) * 2;
                    Vector hecklers = state.getItem(state.groundLayer).items;
                    int heckleCount = hecklers.size();
                    Vector targets = state.getItem(state.pathLayer).items;
                    index = heckleCount - 1;

                    for (int j = index; j >= 0; --j)
                    {
                        Limb limb = (Limb) hecklers.elementAt(j);
                        if (limb.flipped && isInView(limb) && targets.size() > 0 && Vector3i.distance(state.player.pos, limb.pos) < 60)
                        {
                            limb.flipped = false;
                            limb.visible = true;
                            limb.startTime = getGameTime() + 750;
                            Limb jumpLimb = new Limb();
                            jumpLimb.primaryGraphic = Widget.createFromData(grueTable[grueType]);
                            jumpLimb.secondaryGraphic = Widget.createFromData(grueTable[grueType + 1]);
                            jumpLimb.sequence = 0;

                            ColorAnimation anim = new ColorAnimation(true);
                            anim.angle.setComponents(MathUtil.randomInt(360), MathUtil.randomInt(360), 0);
                            anim.angleStep.setComponents(4 + MathUtil.randomInt(4), 4 + MathUtil.randomInt(4), 0);
                            anim.amplitude.setComponents(4, 4, 0);
                            jumpLimb.child = anim;
                            jumpLimb.turnWithMotion = true;

                            jumpLimb.pos.setComponents(limb.pos.x, limb.pos.y, 3);

                            flyingItems.addElement(jumpLimb);

                            if (flyingItems.size() >= maxAttackers)
                                break;
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * The inherited render draws the tiled backdrop first. Only frames that were actually drawn
     * advance the simulation, and only when unpaused, so the game speed follows the render rate.
     */
    public void render(Graphics g, Rect visibleRect) throws Exception
    {
        super.render(g, visibleRect);
        if (!drawn)
            return;

        if (!state.paused)
            updateState();

        drawHud(g);
        drawBackground(g);
    }


    /**
     * Time since the current phase began. changeState resets stateStart, so every timed phase
     * counts from its own entry.
     */
    public long getElapsedTime()
    {
        return getGameTime() - state.stateStart;
    }


    /**
     * While paused, resumeTime is Long.MIN_VALUE and the frozen base is returned. Otherwise the
     * time since the last resume is added: base 10000, resumed at wall time 50000 and now 52000
     * gives 12000.
     */
    private final long getGameTime()
    {
        if (state.resumeTime == Long.MIN_VALUE)
            return state.elapsedBase;
        return state.elapsedBase + (System.currentTimeMillis() - state.resumeTime);
    }


    /**
     * Zeroes the game time and starts it running from now.
     */
    private final void resetClock()
    {
        state.elapsedBase = 0;
        startClock();
    }


    /**
     * Folds the running interval into elapsedBase before clearing resumeTime. The reverse order
     * would read a stopped clock and lose the interval. A second call changes nothing.
     */
    private final void pauseClock()
    {
        state.elapsedBase = getGameTime();
        state.resumeTime = Long.MIN_VALUE;
    }


    /**
     * Only sets the resume point. Time that has built up is kept in elapsedBase, which pauseClock
     * updates.
     */
    private final void startClock()
    {
        state.resumeTime = System.currentTimeMillis();
    }


    /**
     * Drops any save, resets the state and the clock, then takes difficulty from the settings
     * screen after state.reset().
     */
    public final void newGame()
    {
        Helpers.deleteStore(SAVE_STORE_NAME);
        state.reset();
        resetClock();
        state.difficulty = SettingsScreen.getInstance().getDifficulty();
    }


    public final void startGame()
    {
        newGame();
        GameCanvas.instance.setScreen(GameView.INSTANCE);
    }


    /**
     * Restores state from the first record of the store, or starts a new game when there is none.
     * The clock is restarted afterwards and paused again if the loaded state was paused, so a
     * saved pause carries over.
     */
    public final void loadGame()
    {
        if (hasSavedGame())
        {
            final int DATA_NUM = 1;

            try
            {
                RecordStore sg = RecordStore.openRecordStore(SAVE_STORE_NAME, false);
                {
                    // Record IDs in a MIDP record store start at 1, and saveGame always writes one
                    // record into a freshly created store, so it gets ID 1.
                    DataInputStream din = new DataInputStream(new ByteArrayInputStream(sg.getRecord(DATA_NUM)));
                    state.read(din);
                }
                sg.closeRecordStore();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        else
        {
            newGame();
        }

        startClock();
        if (state.paused)
            pauseClock();
    }


    /**
     * Loads or creates the game before switching screens, so the first render already sees the
     * restored state.
     */
    public final void continueGame()
    {
        loadGame();
        GameCanvas.instance.setScreen(GameView.INSTANCE);
    }


    public static final boolean hasSavedGame()
    {
        return Helpers.storeExists(SAVE_STORE_NAME);
    }


    /**
     * Stops the clock first, so the saved state holds a fixed time and the game stays paused until
     * loadGame or onSoftRight restarts it. Any old store is deleted first, so the new one holds a
     * single record.
     */
    public final void saveGame()
    {
        pauseClock();

        if (Helpers.storeExists(SAVE_STORE_NAME))
            Helpers.deleteStore(SAVE_STORE_NAME);

        try
        {
            ByteArrayOutputStream bout = new ByteArrayOutputStream(1000);
            DataOutputStream dout = new DataOutputStream(bout);
            state.write(dout);
            RecordStore sg = RecordStore.openRecordStore(SAVE_STORE_NAME, true);
            byte data[] = bout.toByteArray();
            // The state is written to memory before the store is opened, so a failure in
            // state.write leaves no store at all rather than an empty one.
            sg.addRecord(data, 0, data.length);
            sg.closeRecordStore();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }



}
