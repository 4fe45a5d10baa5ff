/*
 * Shows a loading screen that preloads one ITEM_DEFS image per rendered frame. The shared
 * GameConstants.frameCounter serves as both the preload index and the progress value. The
 * constructor fixes the counter range, and render advances the counter and draws a bar and
 * percentage through drawProgress. Once the counter reaches endFrame - 1, render draws a last time
 * and then switches to a MenuScreen. A separate thread waits for the counter to reach the item
 * count and then calls a sound's noop.
 */
import javax.microedition.lcdui.Graphics;

public class LoadingScreen extends Sprite implements Runnable {
    private ImageWidget icon = new ImageWidget(ItemTable.loadingImageId);
    private final Rect barBounds;
    private final Rect progressBounds;
    private final Rect textBounds;
    private int startFrame;
    private final int totalFrames;
    private int endFrame;
    private int span;

    public LoadingScreen() {
        super( new ImageWidget( ItemTable.menuImageId ), 0 );
        this.barBounds = new Rect( 8, 173, 8 + this.renderer.getWidth(), 173 + this.renderer.getHeight() );
        this.progressBounds = new Rect( 25, 185, 113, 193 );
        this.textBounds = new Rect( 118, 177, 162, 202 );
        this.startFrame = GameConstants.frameCounter;
        this.totalFrames = ItemTable.ITEM_DEFS.length;
        // The range runs 14 past the item count. With 86 items and a start of 0 the span is 100,
        // so each preloaded item adds one percent.
        this.endFrame = this.totalFrames + 14;
        this.span = this.endFrame - this.startFrame;
        new Thread( this ).start();
    }

    public void onCreate() throws Exception {
        ItemTable.introSound.load();
        --GameConstants.frameCounter;
    }

    private void drawProgress( Graphics g, Rect bounds ) {
        int steps;
        int progress;
        // Before the screen has started, the background is repainted inside bounds; afterwards the
        // clip is set to the text area instead.
        if ( !this.isStarted() ) {
            Helpers.setClipRect( g, bounds );
            this.renderer.paintAligned( g, 0, 0, 0, bounds );
        }
        else {
            Helpers.setClipRect( g, this.textBounds );
        }
        this.icon.paintAligned( g, this.barBounds.left, this.barBounds.top, 0, bounds );
        // A span of 0 or less shows a full bar and avoids dividing by zero.
        if( this.span > 0 ) {
            progress =  GameConstants.frameCounter - this.startFrame;
            steps = this.span;
        }
        else  {
            progress = 1;
            steps = 1;
        }
        Helpers.setClipRect( g, this.progressBounds );
        g.setFont(GameConstants.smallBoldFont);
        g.setColor(0xD0D0A0);
        // The fill width scales with progress: the bar is 88 pixels wide, so 50 of 100 steps fills
        // 44.
        g.fillRect( this.progressBounds.left, this.progressBounds.top, progress * this.progressBounds.getWidth() / steps, this.progressBounds.getHeight() );
        Helpers.setClipRect( g, this.textBounds );
        int percents = progress * 100 / steps;
        Helpers.drawShadowedString( percents + "%", g, this.textBounds.getCenterX(), this.textBounds.getCenterY(), 5, 0xD0D0A0 );
    }

    public void render( Graphics g, Rect bounds ) throws Exception {
        super.render( g, bounds );
        if ( !this.drawn ) {
            return;
        }
        boolean finished = GameConstants.frameCounter >= this.endFrame - 1;
        if ( !finished ) {
            this.drawProgress( g, bounds );
            if ( GameConstants.frameCounter < this.totalFrames ) {
                // Loads, and so caches, the image at the counter's index before advancing.
                ImageWidget.getImageById( GameConstants.frameCounter );
                ++GameConstants.frameCounter;
            }
        }
        else if ( this.lastTick == Long.MIN_VALUE ) {
            this.drawProgress( g, bounds );
            this.lastTick = System.currentTimeMillis();
        }
        else {
            if ( System.currentTimeMillis() - this.lastTick > 0L ) {
                GameCanvas.instance.setScreen( new MenuScreen() );
            }
        }
    }

    public void run() {
        while ( !GameConstants.exiting ) {
            if ( GameConstants.frameCounter >= this.totalFrames ) {
                Sounds.bonusAmmo.noop();
                return;
            }
            Thread.yield();
        }
    }
}
