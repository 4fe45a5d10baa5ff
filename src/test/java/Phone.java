import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;

/** Starts the game once, in MicroEmulator's Headless within this JVM, and presses the phone's keys. */
public final class Phone {
    /**
     * Negative codes stand apart from the digit and '*' keys, which are passed as their
     * characters.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, CLEAR = -8;

    /** The screens shown, in order, since the start. */
    public static final Vector shown = new Vector();

    static {
        // Set before MicroEmulator starts, so no window is opened.
        System.setProperty("java.awt.headless", "true");
        final Thread phone = new Thread() {
            public void run() {
                // The system class loader lets tests see the game's own classes and statics. With
                // "--rms memory", saved games and high scores last only for this JVM and are
                // shared by all tests in it.
                org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "Midlet"});
            }
        };
        // As a daemon, the phone does not keep the JVM alive after the tests.
        phone.setDaemon(true);
        phone.start();
        // Every test class starts only after the menu has appeared.
        waitFor(MenuScreen.class, 30000L);
    }

    private Phone() {
    }

    /** The screen the game shows now; it notes each new one in {@link #shown}. */
    public static Component screen() {
        if (Midlet.instance == null) {
            return null;
        }
        final Component screen = (Component) get(GameCanvas.instance, "screen");
        // Only changes are recorded, so a screen seen on many polls counts once.
        if (screen != null && (shown.isEmpty() || shown.lastElement() != screen.getClass())) {
            shown.addElement(screen.getClass());
        }
        return screen;
    }

    /** Presses and releases a key on the phone's event thread, then lets a few frames pass. */
    public static void press(final int key) {
        onPhone(() -> GameCanvas.instance.keyPressed(key));
        release(key);
    }

    public static void hold(final int key) {
        onPhone(() -> GameCanvas.instance.keyPressed(key));
        frames(3);
    }

    public static void release(final int key) {
        onPhone(() -> GameCanvas.instance.keyReleased(key));
        frames(3);
    }

    /** Runs the code on the phone's event thread, between two frames; what it throws is thrown here. */
    public static void onPhone(final Runnable code) {
        final CountDownLatch done = new CountDownLatch(1);
        final RuntimeException[] thrown = new RuntimeException[1];
        // The code runs on the event thread, never alongside a frame or key event.
        Display.getDisplay(Midlet.instance).callSerially(new Runnable() {
            public void run() {
                try {
                    code.run();
                } catch (final RuntimeException e) {
                    thrown[0] = e;
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            // Waits without a limit for the event thread to run the code.
            done.await();
        } catch (final InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (thrown[0] != null) {
            throw thrown[0];
        }
    }

    /** Reads a field of the game's own, private ones too. */
    public static Object get(final Object owner, final String name) {
        try {
            // Looks only at the object's own class, not its superclasses.
            final Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Shows a new main menu, as the game does on leaving a screen. */
    public static MenuScreen menu() {
        final MenuScreen menu = new MenuScreen();
        onPhone(() -> GameCanvas.instance.setScreen(menu));
        frames(3);
        return menu;
    }

    /** Waits until the condition holds, at most the given time; tells whether it came. */
    public static boolean until(final java.util.function.BooleanSupplier condition, final long millis) {
        // Polls every 20 ms from the test thread, not the phone's.
        final long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            sleep(20);
        }
        return true;
    }

    /** The state of the game in play. */
    public static SaveState game() {
        return (SaveState) get(GameView.INSTANCE, "state");
    }

    /** Starts a new game, as New game in the menu does, and waits until the worm can be steered. */
    public static SaveState play() {
        onPhone(() -> GameView.INSTANCE.startGame());
        final SaveState state = game();
        // The result is ignored, so this returns after 5 s even if play never starts.
        until(() -> state.phase == 3, 5000);
        return state;
    }

    /** Clears the field ahead of everything but the worm, so that it can be driven without a hit. */
    public static void clearField() {
        final SaveState state = game();
        onPhone(() -> {
            for (int i = 0; i < state.layerCount; ++i) {
                // The path layer holds the worm's pieces, so the worm itself stays.
                if (i != state.pathLayer) {
                    state.getItem(i).clearItems();
                }
            }
        });
    }

    /** Puts a thing into a layer of the game, where a piece of the worm is (0: its head). */
    public static Limb put(final int layer, final Widget picture, final int piece) {
        final Limb thing = new Limb();
        thing.primaryGraphic = picture;
        return put(layer, thing, piece);
    }

    public static Limb put(final int layer, final Limb thing, final int piece) {
        final SaveState state = game();
        onPhone(() -> {
            // The piece is an index into the path layer and must be below the tail's size.
            thing.pos.assign(((Limb) state.getItem(state.pathLayer).items.elementAt(piece)).pos);
            state.getItem(layer).items.addElement(thing);
        });
        frames(3);
        return thing;
    }

    public static void frames(final int count) {
        // A frame is taken as 60 ms, so every wait here is timing-based.
        sleep(count * 60L);
    }

    /** Waits until the game shows a screen of the class, at most the given time. */
    public static Component waitFor(final Class type, final long millis) {
        // The result is ignored; the caller checks the screen returned.
        until(() -> type.isInstance(screen()), millis);
        frames(3);
        return screen();
    }

    static void sleep(final long millis) {
        try {
            Thread.sleep(millis);
        } catch (final InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
