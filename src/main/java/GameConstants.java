/*
 * Computes device-dependent values once, at class initialisation: platform checks, screen size,
 * key codes and fonts. These sit next to fixed codes for widgets, states, modes, directions,
 * layers, flags and screens, and next to mutable statics shared across the game. Static fields
 * initialise in textual order, so each derived value here reads fields declared above it.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;

// Global game constants and configuration
public class GameConstants {
    // Platform detection
    public static final boolean isNokia3650 = System.getProperty("microedition.platform").equals("Nokia3650");
    /**
     * The platform property must be present, because calling equals on a null result throws while
     * the class initialises.
     */
    public static final boolean isNokia7650 = System.getProperty("microedition.platform").equals("Nokia7650");
    
    // Screen dimensions
    public static final int screenWidth = new BaseCanvas().getWidth();
    /**
     * Each dimension comes from its own new BaseCanvas instance, and the values below depend on
     * these two being set first.
     */
    public static final int screenHeight = new BaseCanvas().getHeight();
    public static final int centerX = screenWidth / 2;
    public static final int centerY = screenHeight / 2;
    /**
     * maxX and maxY are the last valid pixel indices; for example, a width of 176 gives a maxX of
     * 175.
     */
    public static final int maxX = screenWidth - 1;
    public static final int maxY = screenHeight - 1;
    public static final Rect fullScreenRect = new Rect(0, 0, screenWidth, screenHeight);
    
    // Key codes - platform specific mappings
    public static final int keyLeft = isNokia3650 ? 50 : 52;
    /**
     * Only left, right, up and fire differ on the 3650; down uses the same code on every device.
     */
    public static final int keyRight = isNokia3650 ? 57 : 54;
    public static final int keyUp = isNokia3650 ? 48 : 50;
    public static final int keyDown = 56;
    public static final int keyFire = isNokia3650 ? 35 : 53;
    
    // Fonts
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * The fonts are fetched once and shared. They all use the system face and differ only in size
     * and in plain or bold style.
     */
    public static final Font smallBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static final Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Font mediumBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    public static final Font largeBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    
    // Widget types
    public static final short TYPE_TEXT = 2;
    public static final short TYPE_ICON = 3;
    
    // States
    public static final short STATE_ACTIVE = 2;
    public static final short STATE_IDLE = 1;
    public static final short STATE_DONE = 3;
    
    // Animation modes
    public static final short MODE_FAST = 4;
    public static final short MODE_SLOW = 8;
    public static final short MODE_PAUSED = 5;
    public static final short MODE_NONE = 0;
    public static final short MODE_ONCE = 1;
    public static final short MODE_REPEAT = 2;
    public static final short MODE_PING = 3;
    public static final short MODE_HOLD = 4;
    
    // Directions
    public static final short DIR_NONE = 0;
    public static final short DIR_UP = 1;
    public static final short DIR_DOWN = 2;
    public static final short DIR_LEFT = 3;
    public static final short DIR_RIGHT = 4;
    public static final short DIR_FIRE = 5;
    
    // Layers
    public static final short LAYER_BASE = 1;
    /**
     * Layer values are distinct powers of two, so several layers can be combined into one mask
     * with bitwise OR.
     */
    public static final short LAYER_OVERLAY = 2;
    public static final short LAYER_TOP = 4;
    
    // Flags
    public static final short FLAG_FOCUS = 64;
    /**
     * Flags are single bits from 64 up to 2048, so they combine with OR, are tested with AND, and
     * fit in a short.
     */
    public static final short FLAG_VISIBLE = 128;
    public static final short FLAG_ENABLED = 256;
    public static final short FLAG_DIRTY = 512;
    public static final short FLAG_MODAL = 1024;
    public static final short FLAG_LOCKED = 2048;
    
    // Screen identifiers
    public static final int SCREEN_SPLASH = 0;
    /**
     * Screen identifiers run from 0 to 7 with no gaps.
     */
    public static final int SCREEN_MENU = 1;
    public static final int SCREEN_GAME = 2;
    public static final int SCREEN_OPTIONS = 3;
    public static final int SCREEN_SCORES = 4;
    public static final int SCREEN_HELP = 5;
    public static final int SCREEN_PAUSE = 6;
    public static final int SCREEN_EXIT = 7;
    
    // Per-state flags: the game states in which the worm stands still
    public static final boolean[] stateFreezesPlayer = {true, true, false, false, true, true, true, true};
    
    // Game state
    public static boolean exiting = false;
    
    // Counter passed to the image lookup on every splash frame
    public static int frameCounter = 0;
}
