/*
 * Main menu showing one item icon at a time between two arrow buttons. Left or up steps to the
 * previous enabled item, and right or down to the next, wrapping at both ends. Each press marks
 * the pressed arrow, sets the slide direction and restarts a 27-frame animation that render
 * advances once per call. enabled and enabledCount must stay in step, so the flags change only
 * through setEnabled. Fire opens the selected item's screen, starts or continues a game, or exits.
 */
import javax.microedition.lcdui.Graphics;

public class MenuScreen extends Sprite {
    public static final int ITEM_NEW_GAME = 0;
    public static final int ITEM_CONTINUE = 1;
    public static final int ITEM_SETTINGS = 2;
    public static final int ITEM_HIGH_SCORES = 3;
    public static final int ITEM_HELP = 4;
    public static final int ITEM_ABOUT = 5;
    public static final int ITEM_EXIT = 6;
    /**
     * Continue. selectItem enables it only when a saved game exists and otherwise falls back to
     * New Game.
     */
    public static final int DEFAULT_ITEM = 1;
    /**
     * Moving past this item wraps to ITEM_NEW_GAME, and the reverse.
     */
    public static final int LAST_ITEM = 6;
    public static final int ITEM_COUNT = 7;
    public static final int LEFT_BUTTON_X = 20;
    public static final int BUTTON_Y = 175;
    public static final int RIGHT_BUTTON_X = 137;
    public static final int RIGHT_BUTTON_Y = 175;
    /**
     * Number of render calls the slide takes.
     */
    public static final int ANIMATION_FRAMES = 27;
    private int animationTick = 0;
    private int animationLength = 0;
    /**
     * Starts at ITEM_COUNT because the constructor sets every flag to true.
     */
    private int enabledCount = ITEM_COUNT;
    private boolean[] enabled = new boolean[ITEM_COUNT];
    private Rect leftButton = new Rect();
    private Rect rightButton = new Rect();
    private Rect centerBox = new Rect();
    /**
     * Recomputed on each render as the intersection of the clip with the matching button or icon
     * box.
     */
    private Rect leftSlot = new Rect();
    private Rect rightSlot = new Rect();
    private Rect centerSlot = new Rect();
    public boolean leftPressed = false;
    public boolean rightPressed = false;
    private int selected = 0;
    /**
     * Icon that slides out. Only an enabled item is ever recorded here.
     */
    private int previous = 0;
    /**
     * -1 after moving up, 1 after moving down, 0 while no move has completed.
     */
    private int direction = 0;
    private ImageWidget leftIcon = new ImageWidget(ItemTable.menuArrows, 0);
    private ImageWidget rightIcon = new ImageWidget(ItemTable.menuArrows, 1);
    private ImageWidget[] icons;

    public MenuScreen() {
        super(new ImageWidget(ItemTable.menuBackground), 0);

        try {
            // One icon per frame of the item strip. It needs at least ITEM_COUNT frames, because
            // icons is indexed by item.
            int count = ImageWidget.getFrameCount(ItemTable.menuItems);
            icons = new ImageWidget[count];
            for (int index = 0; index < count; ++index) {
                icons[index] = new ImageWidget(ItemTable.menuItems, index);
            }

            for (int index = 0; index < ITEM_COUNT; ++index) {
                enabled[index] = true;
            }

            leftButton.setPositionAndSize(LEFT_BUTTON_X, BUTTON_Y, leftIcon.getWidth(), leftIcon.getHeight());
            rightButton.setPositionAndSize(RIGHT_BUTTON_X, RIGHT_BUTTON_Y, rightIcon.getWidth(), rightIcon.getHeight());
            int width = icons[0].getWidth();
            int height = icons[0].getHeight();
            // Center the item icon between the two arrow buttons.
            centerBox.setPositionAndSize(leftButton.right + (rightButton.left - leftButton.right - width) / 2, BUTTON_Y + (leftIcon.getHeight() - height) / 2, width, height);
            selectItem(DEFAULT_ITEM);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onCreate() throws Exception {
        ItemTable.introSound.play();
    }

    public void selectItem(int item) {
        if (item == DEFAULT_ITEM) {
            // Rechecked on each call, so the Continue flag follows the current save state.
            boolean hasSave = GameView.hasSavedGame();
            setEnabled(DEFAULT_ITEM, hasSave);
            if (hasSave) {
                selected = DEFAULT_ITEM;
                previous = DEFAULT_ITEM;
            } else {
                selected = ITEM_NEW_GAME;
                previous = ITEM_NEW_GAME;
            }
        } else {
            selected = item;
            previous = item;
        }
    }

    public void moveTo(int target) {
        int current = selected;
        // A disabled item is never recorded as the slide's starting icon.
        if (enabled[current] != false) {
            previous = current;
        }
        selected = target;
        // Cleared at each step, so only a finished move in moveUp or moveDown sets it.
        direction = 0;
    }

    public void setEnabled(int index, boolean value) {
        if (enabled[index] != value) {
            if (value == false) {
                --enabledCount;
            } else {
                ++enabledCount;
            }
            enabled[index] = value;
        }
    }

    public void moveUp() {
        direction = 0;
        int index = selected;
        int count = enabledCount;
        // If nothing is enabled, or the only enabled item is already selected, the selection stays
        // and direction remains 0.
        if (count <= 0) {
            return;
        }
        if (count == 1 && enabled[index] == true) {
            return;
        }
        // Steps backward, wrapping from 0 to LAST_ITEM, until an enabled item is reached; while
        // enabledCount matches the flags and is above zero, one always is.
        do {
            if (index > 0) {
                moveTo(index - 1);
            } else {
                moveTo(LAST_ITEM);
            }
            index = selected;
        } while (enabled[index] == false);
        direction = -1;
    }

    public void moveDown() {
        direction = 0;
        int index = selected;
        int count = enabledCount;
        if (count <= 0) {
            return;
        }
        if (count == 1 && enabled[index] == true) {
            return;
        }
        // Same walk forward, wrapping from LAST_ITEM to ITEM_NEW_GAME.
        do {
            if (index < LAST_ITEM) {
                moveTo(index + 1);
            } else {
                moveTo(ITEM_NEW_GAME);
            }
            index = selected;
        } while (enabled[index] == false);
        direction = 1;
    }

    /**
     * Left and up both move to the previous item; right and down move to the next.
     */
    public void onLeft() {
        pressLeft();
    }

    public void onUp() {
        pressLeft();
    }

    public void onRight() {
        pressRight();
    }

    public void onDown() {
        pressRight();
    }

    public void leftKeyReleased() {
        releaseLeft();
    }

    public void releaseUp() {
        releaseLeft();
    }

    public void rightKeyReleased() {
        releaseRight();
    }

    public void releaseDown() {
        releaseRight();
    }

    public void releaseLeft() {
        leftPressed = false;
    }

    public void releaseRight() {
        rightPressed = false;
    }

    public void onFire() {
        // Plays before every action, including Exit.
        Sounds.spittle.play();
        switch (selected) {
            case ITEM_NEW_GAME:
                GameView.INSTANCE.startGame();
                break;
            case ITEM_CONTINUE:
                GameView.INSTANCE.continueGame();
                break;
            case ITEM_SETTINGS:
                GameCanvas.instance.setScreen(new SettingsScreen());
                break;
            case ITEM_HIGH_SCORES:
                GameCanvas.instance.setScreen(new HighScoreScreen());
                break;
            case ITEM_HELP:
                GameCanvas.instance.setScreen(new HelpScreen());
                break;
            case ITEM_ABOUT:
                GameCanvas.instance.setScreen(new AboutScreen());
                break;
            case ITEM_EXIT:
                try {
                    // A failure here is printed and the menu stays open.
                    Midlet.instance.destroyApp(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * The other arrow is released so that only one arrow is drawn pressed.
     */
    private void pressLeft() {
        Sounds.leafRot.play();
        leftPressed = true;
        rightPressed = false;
        moveUp();
        resetAnimation();
    }

    private void pressRight() {
        Sounds.leafRot.play();
        leftPressed = false;
        rightPressed = true;
        moveDown();
        resetAnimation();
    }

    private void resetAnimation() {
        animationLength = ANIMATION_FRAMES;
        animationTick = 0;
    }

    public void render(Graphics graphics, Rect clip) throws Exception {
        super.render(graphics, clip);
        if (!drawn) {
            return;
        }
        Rect.intersection(clip, leftButton, leftSlot);
        Rect.intersection(clip, rightButton, rightSlot);
        Rect.intersection(clip, centerBox, centerSlot);
        // Before the sprite reports started, the whole background is painted. Afterwards only the
        // arrow slots are repainted from it, which erases an arrow drawn pressed earlier.
        if (!isStarted()) {
            renderer.paintAligned(graphics, 0, 0, 0, clip);
        }
        if (leftPressed) {
            leftIcon.paintAligned(graphics, leftButton.left, leftButton.top, 0, leftSlot);
        } else if (isStarted()) {
            renderer.paintAligned(graphics, 0, 0, 0, leftSlot);
        }
        if (rightPressed) {
            rightIcon.paintAligned(graphics, rightButton.left, rightButton.top, 0, rightSlot);
        } else if (isStarted()) {
            renderer.paintAligned(graphics, 0, 0, 0, rightSlot);
        }
        // While the slide runs, two offset icons replace the resting icon and the method returns
        // early.
        if (animationTick < animationLength) {
            // Slide the previous icon out and the new one in.
            Widget previousIcon = icons[previous];
            ImageWidget currentIcon = icons[selected];
            int width = currentIcon.getWidth();
            // Grows from 0 toward the full width: width 54 at tick 9 of 27 gives 18.
            int offset = (width * animationTick) / animationLength;

            // Moving up, the old icon leaves to the right and the new one enters from the left;
            // moving down is the mirror image.
            if (direction < 0) {
                previousIcon.paintAligned(graphics, centerBox.left + offset, centerBox.top, 0, centerSlot);
                currentIcon.paintAligned(graphics, centerBox.left - width + offset, centerBox.top, 0, centerSlot);
            } else if (direction > 0) {
                previousIcon.paintAligned(graphics, centerBox.left - offset, centerBox.top, 0, centerSlot);
                currentIcon.paintAligned(graphics, centerBox.left + width - offset, centerBox.top, 0, centerSlot);
            }

            // Advances once per render, so the slide lasts ANIMATION_FRAMES calls.
            ++animationTick;
            return;
        }
        // After the slide, the selected icon is drawn at rest.
        icons[selected].paintAligned(graphics, centerBox.left, centerBox.top, 0, centerSlot);
    }
}
