/*
 * Hosts the current screen Component on one shared canvas, driving its life cycle, painting and
 * key input. setScreen calls onLeave on the old screen and onCreate on the new one. Later paints
 * call onPause until a render completes, then onStart once, and render on every frame. Key events
 * pass through onInput, then a direction or fire handler, then the soft-key handlers and onResume,
 * stopping once the static inputConsumed flag is set by a screen switch. paint holds each frame to
 * about 50 ms and requests the next repaint itself.
 */
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends BaseCanvas implements Runnable {
    /**
     * The single instance, created in the static initializer; the constructor is private.
     */
    public static final GameCanvas instance;
    private Component screen;
    /**
     * Guards setScreen against being re-entered from a screen's onLeave or onCreate.
     */
    private boolean switching;
    private boolean shown;
    /**
     * painted becomes true after the first render of the current screen that no switch
     * interrupted.
     */
    private boolean painted;
    /**
     * started becomes true just before onStart is called.
     */
    private boolean started;
    public boolean gameKeys;
    private static boolean showFps;
    private static long fpsFrames;
    private static long fpsStartTime;
    private static int fps;
    /**
     * Time until which the sound icon is drawn; Long.MIN_VALUE means no hint is showing.
     */
    private long hintUntil;
    private long frameStart;
    private final Widget soundOnIcon;
    private final Widget soundOffIcon;
    /**
     * Set by setScreen so that a paint or key dispatch already in progress stops calling handlers.
     * It is cleared at the end of paint, keyPressed and keyReleased.
     */
    private static boolean inputConsumed;

    public static final void doNothing() { }

    public static boolean isShowFps() {
        return GameCanvas.showFps;
    }

    public static void setShowFps(final boolean showFps) {
        GameCanvas.showFps = showFps;
    }

    public static final int getFps() {
        return GameCanvas.fps;
    }

    private GameCanvas() {
        super();
        this.screen = null;
        this.switching = false;
        this.shown = false;
        this.painted = false;
        this.started = false;
        this.gameKeys = true;
        this.hintUntil = Long.MIN_VALUE;
        this.soundOnIcon = new ImageWidget("/icon_snd.png");
        this.soundOffIcon = new ImageWidget("/icon_nosnd.png");
        // The thread runs run(), which keeps asking for repaints.
        new Thread(this).start();
    }

    public final boolean isPainted() {
        return this.painted;
    }

    public final boolean isStarted() {
        return this.started;
    }

    public final boolean hasActiveScreen() {
        return this.screen != null && this.shown;
    }

    public final boolean isIdle() {
        // Keys are ignored when there is no screen, the canvas is hidden, or onStart has not yet
        // run.
        return !this.hasActiveScreen() || !this.started;
    }

    protected final void showNotify() {
        this.shown = true;
    }

    protected final void hideNotify() {
        this.shown = false;
    }

    public final void setScreen( final Component nextScreen ) {
        if ( this.switching ) {
            return;
        }
        this.switching = true;
        inputConsumed = true;
        if ( this.screen != null ) {
            try {
                this.screen.onLeave();
            } catch ( final Exception e ) {
                e.printStackTrace();
            }
        }
        this.screen = nextScreen;
        // Resetting these makes the next paints call onPause and then onStart on the new screen.
        this.started = false;
        this.painted = false;
        this.gameKeys =  true;
        if ( this.screen != null ) {
            try {
                this.screen.onCreate();
            }
            catch ( final Exception e ) {
                e.printStackTrace();
            }
        }
        this.switching = false;
    }

    protected final void paint(final Graphics graphics) {
        if ( this.hasActiveScreen()) {
            // Each paint before the first complete render calls onPause; the paint after that
            // calls onStart once.
            if (!this.painted) {
                try {
                    this.screen.onPause();
                }
                catch ( final Exception e ) {
                    e.printStackTrace();
                }
            }
            else if (!this.started) {
                try {
                    this.started = true;
                    this.screen.onStart();
                }
                catch ( final Exception e ) {
                    e.printStackTrace();
                }
            }
            // Skips rendering if the callbacks above switched screens.
            if (!inputConsumed) {
                try {
                    this.screen.render(graphics, GameConstants.fullScreenRect);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                // Only a render that did not itself switch screens counts as the first paint.
                if (!inputConsumed) {
                    this.painted = true;
                }
            }
        }
        if (GameCanvas.showFps) {
            ++GameCanvas.fpsFrames;
            final long delta = System.currentTimeMillis() - GameCanvas.fpsStartTime;
            // Averaged over at least one second: 21 frames in 1050 ms gives 21 * 1000 / 1050 = 20.
            if (delta >= 1000L) {
                GameCanvas.fps = (int)(GameCanvas.fpsFrames * 1000L / delta);
                GameCanvas.fpsStartTime = System.currentTimeMillis();
                GameCanvas.fpsFrames = 0L;
            }
            Helpers.clipToView(graphics);
            Helpers.drawShadowedString("" + getFps(), graphics, GameConstants.centerX, 20, 0, 0xFFFFFF);
        }
        // The sound icon is drawn while the hint lasts, including the paint on which the hint
        // expires.
        if (this.hintUntil != Long.MIN_VALUE) {
            if (this.hintUntil <= System.currentTimeMillis()) {
                this.hintUntil = Long.MIN_VALUE;
            }
            if (SoundPlayer.isSoundEnabled()) {
                // Anchor 2 right-aligns, so the icon's right edge sits at maxX - 2 and its top at
                // y 1.
                this.soundOnIcon.paintAtDefault(graphics, GameConstants.maxX - 2, 1, 2);
            }
            else {
                this.soundOffIcon.paintAtDefault(graphics, GameConstants.maxX - 2, 1, 2);
            }
        }
        // keep to a phone's pace: about 20 frames a second
        final long wait = this.frameStart + 50L - System.currentTimeMillis();
        if (wait > 0L) {
            try {
                Thread.sleep(wait);
            } catch (final InterruptedException e) {
            }
        }
        // frameStart is taken after the sleep, so the next paint waits until 50 ms after this
        // point.
        this.frameStart = System.currentTimeMillis();
        // Requesting the next repaint from inside paint keeps frames coming even where run() does
        // not loop.
        this.repaint();
        inputConsumed = false;
    }

    public final void showHint() {
        // Shows the sound icon for the next 500 ms.
        this.hintUntil = System.currentTimeMillis() + 500L;
    }

    protected final void keyPressed(final int keyCode) {
        if (this.isIdle()) {
            return;
        }
        // The star key toggles sound and is still passed on to the screen.
        if (keyCode == KEY_STAR) {
            SoundPlayer.toggleSound();
        }
        try {
            this.screen.onInput(keyCode);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // Each later stage runs only if the handler before it did not switch screens.
        if (!inputConsumed) {
            try {
                // Helpers.keyToAction maps the key to a game action using gameKeys; actions other
                // than these five call nothing here.
                switch (Helpers.keyToAction(keyCode, this.gameKeys)) {
                    case UP: {
                        this.screen.onUp();
                        break;
                    }
                    case LEFT: {
                        this.screen.onLeft();
                        break;
                    }
                    case RIGHT: {
                        this.screen.onRight();
                        break;
                    }
                    case DOWN: {
                        this.screen.onDown();
                        break;
                    }
                    case FIRE: {
                        this.screen.onFire();
                        break;
                    }
                }
            }
            catch ( final Exception e ) {
                e.printStackTrace();
            }
            if (!inputConsumed) {
                try {
                    switch (keyCode) {
                        // Key codes -6 and -7 go to the soft-key handlers.
                        case -6: {
                            this.screen.onSoftLeft();
                            break;
                        }
                        case -7: {
                            this.screen.onSoftRight();
                            break;
                        }
                    }
                }
                catch ( final Exception e ) {
                    e.printStackTrace();
                }
                if (!inputConsumed) {
                    try {
                        // onResume follows every key press that no handler ended by switching
                        // screens.
                        this.screen.onResume();
                    }
                    catch ( final Exception e ) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Cleared so that the next event starts with dispatch allowed.
        inputConsumed = false;
    }

    protected final void keyReleased(final int keyCode) {
        if (this.isIdle()) {
            return;
        }
        try {
            // Release dispatch mirrors keyPressed, but without the sound toggle or a final
            // onResume.
            this.screen.handleKeyRelease(keyCode);
        }
        catch ( final Exception e ) {
            e.printStackTrace();
        }
        if (!inputConsumed) {
            try {
                switch (Helpers.keyToAction(keyCode, this.gameKeys)) {
                    case UP: {
                        this.screen.releaseUp();
                        break;
                    }
                    case LEFT: {
                        this.screen.releaseLeft();
                        break;
                    }
                    case RIGHT: {
                        this.screen.releaseRight();
                        break;
                    }
                    case DOWN: {
                        this.screen.releaseDown();
                        break;
                    }
                    case FIRE: {
                        this.screen.releaseFire();
                        break;
                    }
                }
            }
            catch ( final Exception e ) {
                e.printStackTrace();
            }
            if (!inputConsumed) {
                try {
                    switch (keyCode) {
                        case -6: {
                            this.screen.releaseSoftLeft();
                            break;
                        }
                        case -7: {
                            this.screen.releaseSoftRight();
                            break;
                        }
                    }
                }
                catch ( final Exception e ) {
                    e.printStackTrace();
                }
            }
        }
        inputConsumed = false;
    }

    protected final void keyRepeated( final int keyCode ) {
        // Repeats are handled as fresh presses, including the sound toggle on star.
        this.keyPressed( keyCode );
    }

    public void run() {
        // On the two device flags checked here no repaint loop runs, and paint's own repaint call
        // drives the frames.
        if ( !GameConstants.isNokia3650 && !GameConstants.isNokia7650 ) {
            while ( !GameConstants.exiting ) {
                this.repaint();
                // Yields between requests until the game exits.
                Thread.yield();
            }
        }
    }

    static {
        // The instance is built before the statics below are assigned, and its constructor already
        // starts the repaint thread.
        instance = new GameCanvas();
        showFps = false;
        GameCanvas.fpsFrames = 0L;
        GameCanvas.fpsStartTime = 0L;
        GameCanvas.fps = 0;
        GameCanvas.inputConsumed = false;
    }
}
