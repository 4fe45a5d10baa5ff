/*
 * Shows a settings page with three mutually exclusive difficulty rows and a sound on/off row, and
 * stores the chosen difficulty and sound flag in a record store. Up and down move a cursor over
 * four rows with wrap-around, and fire or the right soft key applies the row under the cursor.
 * Settings are loaded when the screen is built and again in each onCreate. They are saved in
 * onLeave by replacing the whole store with one record holding a boolean, then an int. render
 * draws the rows and an outline around the cursor row that eases toward its target on each frame.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** Settings overlay screen — "Settings". */
public class SettingsScreen extends Sprite {
    private static SettingsScreen instance = null;
    private static String recordStoreName = "SETTINGS";

    /**
     * The instance is created lazily, but the constructor also sets it, so any newly built screen
     * becomes the one returned here.
     */
    public static SettingsScreen getInstance() {
        if (instance == null) instance = new SettingsScreen();
        return instance;
    }

    /** Initialization of the singleton instance. */
    public SettingsScreen() {
        super(new TiledDelegate(new ImageWidget(ItemTable.backgroundImage)), 0);
        instance = this;
        // Field initializers such as difficulty = 1 have already run, so a stored value overrides
        // that default.
        loadSettings();
    }

    /** Difficulty chosen among the first three rows. */
    private int difficulty = 1;

    /** Current settings index (cursor). */
    private int cursorIndex = 0;

    public int getDifficulty() { return difficulty; }

    public void onUp() {
        if (cursorIndex <= 0) {
            // Moving up from the first row wraps to the sound row, index 3.
            cursorIndex = 3;
        } else {
            cursorIndex--;
        }
    }

    public void onDown() {
        // Moving down from the sound row wraps back to row 0.
        if (cursorIndex == 3) {
            cursorIndex = 0;
        } else {
            cursorIndex++;
        }
    }

    public void onFire() throws Exception {
        applyCursor();
    }

    public void onSoftRight() throws Exception {
        applyCursor();
    }

    /**
     * Rows 0 to 2 set the difficulty to the row number, and row 3 flips sound. In either case a
     * feedback sound is requested afterwards.
     */
    public void applyCursor() {
        if (cursorIndex < 3) {
            difficulty = cursorIndex;
        } else if (cursorIndex == 3) {
            SoundPlayer.toggleSound();
        }
        Sounds.spittle.play();
    }

    public void onCreate() {
        // Resetting the highlight to -1 makes its first draw snap straight to the cursor row
        // instead of easing in.
        highlightTop = -1;
        highlightHeight = -1;
        loadSettings();
    }

    public void onLeave() {
        saveSettings();
    }

    /** Reads saved settings. */
    public void loadSettings() {
        RecordStore store = null;
        try {
            // Only an existing store is opened, so on first run the in-memory defaults stay.
            if (Helpers.storeExists(recordStoreName)) {
                store = RecordStore.openRecordStore(recordStoreName, false);
                // Reads record id 1, the single record that saveSettings writes into a freshly
                // created store.
                ByteArrayInputStream byteIn = new ByteArrayInputStream(store.getRecord(1));
                DataInputStream dataIn = new DataInputStream(byteIn);
                // The read order, a boolean and then an int, must match saveSettings.
                SoundPlayer.setSoundEnabled(dataIn.readBoolean());
                difficulty = dataIn.readInt();
                store.closeRecordStore();
            }
        } catch (Exception e) {
            // On any failure the store is closed if it was open and then deleted, so an unreadable
            // store is dropped. Values that were not read keep their current settings.
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (RecordStoreException re) {
                re.printStackTrace();
            }
            Helpers.deleteStore(recordStoreName);
            e.printStackTrace();
        }
    }

    /** Saves current settings. */
    public void saveSettings() {
        try {
            try {
                // The old store is deleted first, so the new store holds exactly one record, which
                // gets id 1.
                if (Helpers.storeExists(recordStoreName)) {
                    RecordStore.deleteRecordStore(recordStoreName);
                }
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }

            RecordStore store = RecordStore.openRecordStore(recordStoreName, true);
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream(20);
            DataOutputStream dataOut = new DataOutputStream(byteOut);
            dataOut.writeBoolean(SoundPlayer.isSoundEnabled());
            dataOut.writeInt(difficulty);
            store.addRecord(byteOut.toByteArray(), 0, byteOut.size());
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Indexed by cursor row: three difficulty labels followed by the sound label.
     */
    private Widget[] rowItems = {
        new ImageWidget(ItemTable.optionLabel1Image),
        new ImageWidget(ItemTable.optionLabel2Image),
        new ImageWidget(ItemTable.optionLabel3Image),
        new ImageWidget(ItemTable.soundLabelImage)
    };
    /**
     * Index 0 shows sound on and index 1 shows sound off.
     */
    private Widget[] sideItems = {
        new ImageWidget(ItemTable.soundOnImage),
        new ImageWidget(ItemTable.soundOffImage)
    };
    /**
     * Index 0 marks the selected difficulty and index 1 marks the others.
     */
    private Widget[] valueItems = {
        new ImageWidget(ItemTable.selectedImage),
        new ImageWidget(ItemTable.unselectedImage)
    };

    /** Returns to the menu. */
    public void onSoftLeft() throws Exception {
        MenuScreen menu = new MenuScreen();
        menu.selectItem(MenuScreen.ITEM_SETTINGS);
        GameCanvas.instance.setScreen(menu);
    }

    private int highlightTop = -1;
    private int highlightHeight = -1;

    private void drawHighlight(Graphics graphics, int top, int height) {
        // Each call moves the outline halfway toward its target. For example, from top 55 to a
        // target of 87, integer division gives 71, then 79, then 83.
        if (highlightTop == -1) {
            highlightTop = top;
            highlightHeight = height;
        } else {
            highlightTop = (highlightTop + top) / 2;
            highlightHeight = (highlightHeight + height) / 2;
        }

        Helpers.setClipRect(graphics, GameConstants.fullScreenRect);
        graphics.setColor(0x808050);
        // Two stepped lines at the top and bottom, with shorter lines at the sides, give the
        // outline cut corners. Small bars at mid-height mark both screen edges.
        graphics.drawLine(21, highlightTop - 3, GameConstants.maxX - 21, highlightTop - 3);
        graphics.drawLine(20, highlightTop - 2, GameConstants.maxX - 20, highlightTop - 2);
        graphics.drawLine(20, highlightTop + highlightHeight + 2, GameConstants.maxX - 20, highlightTop + highlightHeight + 2);
        graphics.drawLine(21, highlightTop + highlightHeight + 3, GameConstants.maxX - 21, highlightTop + highlightHeight + 3);
        graphics.drawLine(19, highlightTop, 19, highlightTop + highlightHeight);
        graphics.drawLine(18, highlightTop + 1, 18, highlightTop + highlightHeight - 1);

        graphics.drawLine(GameConstants.maxX - 19, highlightTop, GameConstants.maxX - 19, highlightTop + highlightHeight);
        graphics.drawLine(GameConstants.maxX - 18, highlightTop + 1, GameConstants.maxX - 18, highlightTop + highlightHeight - 1);

        graphics.drawRect(0, highlightTop + highlightHeight / 2 - 1, 17, 2);
        graphics.drawRect(GameConstants.maxX - 17, highlightTop + highlightHeight / 2 - 1, 17, 2);
    }

    public void render(Graphics graphics, Rect clip) throws Exception {
        super.render(graphics, clip);
        if (!drawn) {
            return;
        }

        Helpers.clipToView(graphics);
        graphics.setFont(GameConstants.largeBoldFont);

        Helpers.drawShadowedString("SETTINGS", graphics, GameConstants.centerX, 1, 1, 0xD0D0A0);

        graphics.setColor(0x505020);
        graphics.fillRoundRect(10, 25, GameConstants.maxX - 21, GameConstants.screenHeight - 50, 15, 15);

        graphics.setFont(GameConstants.smallBoldFont);
        int y = 55;

        // Rows start at y 55. Each label is centred vertically in a row as tall as the taller of
        // the label and the marker.
        for (int row = 0; row < 3; ++row) {
            int rowHeight = Math.max(rowItems[row].getHeight(), valueItems[0].getHeight());

            // Setting name
            rowItems[row].paintAligned(graphics, 80, y + (rowHeight - rowItems[row].getHeight()) / 2, 2, clip);

            // Marker: selected or not
            int valueIndex = (row == difficulty) ? 0 : 1;
            // The marker shows as selected only for the row equal to the current difficulty.
            valueItems[valueIndex].paintAligned(graphics, 115, y, 1, clip);

            if (cursorIndex == row) {
                drawHighlight(graphics, y, rowHeight);
            }
            // A 6-pixel gap separates rows; the sound row below continues from the final y.
            y += rowHeight + 6;
        }

        int rowHeight = Math.max(sideItems[0].getHeight(), rowItems[3].getHeight());
        rowItems[3].paintAligned(graphics, 80, y + (rowHeight - rowItems[3].getHeight()) / 2, 2, clip);
        int sideIndex = 0;
        // The sound row shows the off image whenever sound is disabled.
        if (!SoundPlayer.isSoundEnabled()) {
            sideIndex = 1;
        }
        sideItems[sideIndex].paintAligned(graphics, 115, y, 1, clip);

        if (cursorIndex == 3) {
            drawHighlight(graphics, y, rowHeight);
        }
        y += rowHeight + 6;

        Helpers.clipToView(graphics);
        graphics.setFont(GameConstants.smallBoldFont);
        Helpers.drawShadowedString("MENU", graphics, 1, GameConstants.screenHeight + 1, 8, 0xD0D0A0);
    }
}
