/*
 * Draws a scrollable help page over a tiled background: a title, a dark panel, the control list
 * with the device's key names, a hot-key line, and bonus icons with their names. Up and down
 * presses set a scroll speed, and the release calls reset it to zero. Each render adds that speed
 * to scrollOffset and clamps the result between minScroll and maxScroll. maxScroll is recomputed
 * during the same render from the height of the text drawn. The left soft key returns to the menu
 * with its help entry selected.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** Help screen with game rules and controls. */
public class HelpScreen extends Sprite {

    public static final int OVERLAY_Y = 170;

    /**
     * The part of the screen height that lies below OVERLAY_Y.
     */
    public static final int OVERLAY_HEIGHT = GameConstants.screenHeight - 170;

    public HelpScreen() {
        super(new TiledDelegate(new ImageWidget(ItemTable.backgroundImage)), 0);
    }

    /**
     * Each time the screen is shown, scrolling restarts at the top with no motion and a cleared
     * hold counter.
     */
    public void onCreate() throws Exception {
        keyHoldCounter = 0;
        scrollOffset = minScroll;
        scrollSpeed = 0;
    }

    /** The area where help text is displayed. */
    private final Rect helpArea = new Rect(GameConstants.fullScreenRect.left + 8, GameConstants.fullScreenRect.top + 30, GameConstants.fullScreenRect.right - 8, GameConstants.fullScreenRect.bottom - 25);

    /** Cache rect that stores visible part of the help area. */
    private final Rect textBounds = new Rect();

    private static HelpScreen instance = null;

    private int scrollOffset = 0;
    private int scrollSpeed = 0;
    /**
     * These are static, so the last measured maxScroll is shared by every instance and survives
     * leaving the screen. scrollStep is the number of pixels moved per render while a key is held.
     */
    private static int minScroll = 0;
    private static int maxScroll = 100;
    private static int scrollStep = 14;

    public void onUp() {
        // A negative speed scrolls toward the top; render keeps applying it on each frame until
        // releaseUp.
        scrollSpeed = -scrollStep;
    }

    public void onDown() {
        scrollSpeed = scrollStep;
    }

    public void onSoftLeft() throws Exception {
        // A new menu is built with the help entry preselected, so the cursor lands where the user
        // came from.
        MenuScreen menu = new MenuScreen();
        menu.selectItem(MenuScreen.ITEM_HELP);
        GameCanvas.instance.setScreen(menu);
    }

    private int keyHoldCounter = 0;

    public void resetHold() {
        keyHoldCounter = 0;
    }

    public void releaseUp() {
        scrollSpeed = 0;
    }

    public void releaseDown() {
        scrollSpeed = 0;
    }

    public void render(Graphics graphics, Rect clip) throws Exception {
        super.render(graphics, clip);
        // When the superclass reports that nothing was drawn, the overlay is skipped and the
        // scroll position is not advanced, because the clamp below is never reached.
        if (!drawn) {
            return;
        }

        Helpers.clipToView(graphics);

        graphics.setFont(GameConstants.largeBoldFont);
        Helpers.drawShadowedString("HELP", graphics, GameConstants.centerX, 1, 1, 0xD0D0A0);

        graphics.setColor(0);
        graphics.fillRoundRect(2, 20, GameConstants.maxX - 4, GameConstants.screenHeight - 40, 4, 4);

        try {
            // Text is clipped to the part of helpArea inside the repaint clip. y starts
            // scrollOffset pixels above the area's top plus a 5-pixel margin, and originalY keeps
            // that start for measuring the content height.
            Rect.intersection(clip, helpArea, textBounds);
            int x = textBounds.left;
            int y = textBounds.top - scrollOffset + 5;
            int originalY = y;

            // An upward arrow made of three rounded blobs appears only once the page has been
            // scrolled down.
            if (scrollOffset > 0) {
                graphics.setColor(0xFFFFFF);
                int centerX = GameConstants.centerX;
                graphics.fillRoundRect(centerX - 4, 16, 8, 4, 4, 4);
                graphics.fillRoundRect((centerX - 4) - 3, 19, 8, 4, 4, 4);
                graphics.fillRoundRect((centerX - 4) + 3, 19, 8, 4, 4, 4);
            }

            // A downward arrow shows while the offset is short of the measured maximum, meaning
            // more text lies below.
            if (scrollOffset < maxScroll - 1) {
                graphics.setColor(0xFFFFFF);
                int centerX = GameConstants.centerX;
                int bottomY = GameConstants.screenHeight - 20 + 5 - 4;
                graphics.fillRoundRect(centerX - 4, bottomY, 8, 4, 4, 4);
                graphics.fillRoundRect((centerX - 4) - 3, bottomY - 3, 8, 4, 4, 4);
                graphics.fillRoundRect((centerX - 4) + 3, bottomY - 3, 8, 4, 4, 4);
            }

            // The text clip is set only after the arrows, so the arrows, which sit outside
            // textBounds, are not cut off.
            Helpers.setClipRect(graphics, textBounds);
            graphics.setFont(GameConstants.smallBoldFont);
            Helpers.drawShadowedString("CONTROLS", graphics, GameConstants.centerX, y, 1, 0xD0D0A0);
            y += graphics.getFont().getHeight() + 3;

            // Each nested check stops drawing once the next line would start below the visible
            // bottom.
            if (y <= textBounds.bottom) {
                graphics.setFont(GameConstants.smallFont);
                Canvas canvas = GameCanvas.instance;
                Helpers.drawShadowedString("Left: navigation key left, " + canvas.getKeyName(GameConstants.keyLeft), graphics, x, y, 0, 0xD0D0A0);
                y += graphics.getFont().getHeight() + 2;
                if (y <= textBounds.bottom) {
                    Helpers.drawShadowedString("Righ: navigation key right, " + canvas.getKeyName(GameConstants.keyRight), graphics, x, y, 0, 0xD0D0A0);
                    y += graphics.getFont().getHeight() + 2;
                    if (y <= textBounds.bottom) {
                        Helpers.drawShadowedString("Forwards: navigation key up, " + canvas.getKeyName(GameConstants.keyUp), graphics, x, y, 0, 0xD0D0A0);
                        y += graphics.getFont().getHeight() + 2;
                        if (y <= textBounds.bottom) {
                            Helpers.drawShadowedString("Stop: navigation key down, " + canvas.getKeyName(GameConstants.keyDown), graphics, x, y, 0, 0xD0D0A0);
                            y += graphics.getFont().getHeight() + 2;
                            if (y <= textBounds.bottom) {
                                Helpers.drawShadowedString("FIRE: navigation key fire, " + canvas.getKeyName(GameConstants.keyFire), graphics, x, y, 0, 0xD0D0A0);
                                y += graphics.getFont().getHeight() + 10;
                                if (y <= textBounds.bottom) {
                                    graphics.setFont(GameConstants.smallBoldFont);
                                    Helpers.drawShadowedString("HOT KEYS", graphics, GameConstants.centerX, y, 1, 0xD0D0A0);
                                    y += graphics.getFont().getHeight() + 3;
                                    if (y <= textBounds.bottom) {
                                        graphics.setFont(GameConstants.smallFont);
                                        Helpers.drawShadowedString("SOUND ON/OFF: " + "*", graphics, x, y, 0, 0xD0D0A0);
                                        y += graphics.getFont().getHeight() + 10;
                                        if (y <= textBounds.bottom) {
                                            graphics.setFont(GameConstants.smallBoldFont);
                                            Helpers.drawShadowedString("BONUSES", graphics, GameConstants.centerX, y, 1, 0xD0D0A0);
                                            y += graphics.getFont().getHeight() + 3;
                                            if (y <= textBounds.bottom) {
                                                graphics.setFont(GameConstants.smallFont);
                                                // WAYPOINT_TILES holds pairs, and only the first
                                                // entry of each pair is drawn as the icon. Pair i is
                                                // shown beside BONUS_NAMES[i].
                                                int count = ItemTable.WAYPOINT_TILES.length / 2;
                                                for (int i = 0; i < count; ++i) {
                                                    Widget widget = Widget.createFromData(ItemTable.WAYPOINT_TILES[i * 2]);
                                                    widget.paintAligned(graphics, x, y, 0, textBounds);
                                                    // Painting the icon can change the clip, so the text
                                                    // clip is restored before the name is drawn.
                                                    Helpers.setClipRect(graphics, textBounds);
                                                    Helpers.drawShadowedString(ItemTable.BONUS_NAMES[i], graphics, (x + widget.getWidth()) + 5, y + 2, 0, 0xD0D0A0);
                                                    y += graphics.getFont().getHeight() + 2;
                                                    if (y > textBounds.bottom) {
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Content height is y - originalY. Subtracting the visible height and adding 20 pixels
            // of slack gives the largest offset, never below 0; for example, 300 pixels of text in
            // a 200-pixel area gives 120.
            maxScroll = Math.max(0, y - originalY - textBounds.getHeight() + 20);
        } catch (Exception e) {
            // The failure is rethrown with a prefix naming this method; the finally block still
            // updates the scroll position.
            throw new Exception(">Help.render " + e.toString());
        } finally {
            // Runs even when drawing failed. For example, offset 110, speed 14 and maxScroll 120
            // give 120, and offset 5 with speed -14 gives 0.
            scrollOffset = Math.max(minScroll, Math.min(maxScroll, scrollOffset + scrollSpeed));
        }

        Helpers.clipToView(graphics);
        graphics.setFont(GameConstants.smallBoldFont);
        // The soft-key label is drawn at the bottom left, after the clip is reset to the whole
        // view.
        Helpers.drawShadowedString("MENU", graphics, 1, GameConstants.screenHeight + 1, 8, 0xD0D0A0);
    }
}
