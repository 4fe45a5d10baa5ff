/*
 * Shows and persists a ten-row table of names and scores kept in descending order. The table lives
 * in static arrays shared by every instance. Each construction blanks them and reloads them from a
 * record store that holds one record of ten name/score pairs. enterScore decides whether a
 * finished score qualifies and, if it does, moves to a name entry screen. addEntry inserts the
 * pending score, shifts lower rows down, saves, and shows the table with the new row highlighted.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class HighScoreScreen extends Sprite {
    /**
     * Row count for the arrays, the stored record and the drawn table.
     */
    private static int MAX_ENTRIES = 10;
    private static String[] names = new String[MAX_ENTRIES];
    private static int[] scores = new int[MAX_ENTRIES];
    /**
     * Row drawn in yellow; -1 means none.
     */
    private int highlightedRow = -1;
    /**
     * Score waiting for a name between enterScore and addEntry.
     */
    private int pendingScore = 0;
    private final String recordStoreName;
    private final int rowHeight;
    /**
     * Set by every constructor, so getInstance returns the most recently built screen, not only
     * one it created itself.
     */
    private static HighScoreScreen instance = null;
    private Widget rowIcon;

    public static HighScoreScreen getInstance() {
        if (instance == null) {
            instance = new HighScoreScreen();
        }
        return instance;
    }

    public HighScoreScreen() {
        super(new TiledDelegate(new ImageWidget(ItemTable.highScoreBackground)), 0);
        recordStoreName = "HighScores";
        rowHeight = GameConstants.smallBoldFont.getHeight();
        rowIcon = new ImageWidget(ItemTable.highScoreRowImage);
        instance = this;

        for (int index = 0; index < MAX_ENTRIES; ++index) {
            names[index] = "";
            scores[index] = 0;
        }

        load();
    }

    /**
     * Reads the pairs from record 1 in write order. If the store is missing, the arrays keep their
     * blank values. A short or unreadable record is printed and leaves the rows read so far.
     */
    public void load() {
        try {
            if (Helpers.storeExists(recordStoreName)) {
                RecordStore store = RecordStore.openRecordStore(recordStoreName, false);
                ByteArrayInputStream byteStream = new ByteArrayInputStream(store.getRecord(1));
                DataInputStream dataStream = new DataInputStream(byteStream);
                for (int index = 0; index < MAX_ENTRIES; ++index) {
                    names[index] = dataStream.readUTF();
                    scores[index] = dataStream.readInt();
                }
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void save() {
        try {
            try {
                // Deleting and recreating the store makes the single new record get ID 1, which
                // load reads.
                if (Helpers.storeExists(recordStoreName)) {
                    RecordStore.deleteRecordStore(recordStoreName);
                }
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
            RecordStore store = RecordStore.openRecordStore(recordStoreName, true);
            // Two hundred is only the initial buffer size; the stream grows as needed.
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream(200);
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            for (int index = 0; index < MAX_ENTRIES; ++index) {
                dataStream.writeUTF(names[index]);
                dataStream.writeInt(scores[index]);
            }
            store.addRecord(byteStream.toByteArray(), 0, byteStream.size());
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean enterScore(int score) {
        boolean entered = false;
        highlightedRow = -1;
        // The score must beat the lowest row strictly, so a score equal to it is not entered.
        if (score > scores[MAX_ENTRIES - 1]) {
            pendingScore = score;
            NameEntryScreen screen = new NameEntryScreen();
            screen.name = "your score is " + score;
            GameCanvas.instance.setScreen(screen);
            entered = true;
        } else {
            GameCanvas.instance.setScreen(this);
        }

        return entered;
    }

    public void addEntry(String entryName) {
        // Finds the first row with a lower score. With 500, 400, 300 at the top and a pending 350,
        // the row is 2. A tie lands below the existing equal score. This relies on the pending
        // score beating the last row, as enterScore checks, so that a row is found.
        for (int index = 0; index < MAX_ENTRIES; ++index) {
            if (pendingScore > scores[index]) {
                highlightedRow = index;
                break;
            }
        }

        // Shifts from the bottom up so no row is overwritten before it is copied; the old last row
        // is dropped.
        for (int index = MAX_ENTRIES - 1; index > highlightedRow; --index) {
            names[index] = names[index - 1];
            scores[index] = scores[index - 1];
        }

        names[highlightedRow] = entryName;
        scores[highlightedRow] = pendingScore;
        save();
        GameCanvas.instance.setScreen(getInstance());
    }

    public void onLeave() {
        pendingScore = 0;
        highlightedRow = -1;
    }

    public void onSoftLeft() throws Exception {
        MenuScreen menu = new MenuScreen();
        menu.selectItem(MenuScreen.ITEM_HIGH_SCORES);
        GameCanvas.instance.setScreen(menu);
    }

    public void render(Graphics graphics, Rect clip) throws Exception {
        super.render(graphics, clip);
        if (!drawn) {
            return;
        }
        Helpers.clipToView(graphics);
        graphics.setFont(GameConstants.largeBoldFont);
        Helpers.drawShadowedString("HIGH SCORES", graphics, GameConstants.centerX, 1, 1, 0xD0D0A0);
        graphics.setColor(0);
        graphics.fillRoundRect(2, 25, GameConstants.maxX - 5, GameConstants.screenHeight - 50, 4, 4);
        graphics.setFont(GameConstants.smallBoldFont);
        for (int index = 0; index < MAX_ENTRIES; ++index) {
            // Rows are rowHeight apart, starting at y 35.
            int rowY = 35 + index * rowHeight;
            String scoreText = "" + scores[index];
            String nameText = names[index];
            int rightEdge = GameConstants.maxX - 6;
            int color;
            if (index == highlightedRow) {
                color = 0xFFFF00;
            } else {
                color = 0xD0D0D0;
            }

            // The view clip is restored for each row, so every row's text is clipped to the view.
            Helpers.clipToView(graphics);
            Helpers.drawShadowedString("" + (index + 1), graphics, 20, rowY, 2, color);
            Helpers.drawShadowedString(nameText, graphics, 25, rowY, 0, color);
            Helpers.drawShadowedString(scoreText, graphics, rightEdge, rowY, 2, color);
            rowIcon.paintAligned(graphics, GameConstants.centerX, rowY + rowHeight - 2, 9, clip);
        }

        Helpers.clipToView(graphics);
        graphics.setFont(GameConstants.smallBoldFont);
        Helpers.drawShadowedString("MENU", graphics, 1, GameConstants.screenHeight + 1, 8, 0xD0D0A0);
    }
}
