/*
 * Shows the logo image. On each render it either records the first render time or checks whether
 * three seconds have passed since then, and once they have it replaces itself with a
 * LoadingScreen.
 */
import javax.microedition.lcdui.Graphics;

// Logo screen that switches to the loading screen after three seconds
public final class SplashScreen extends Sprite {
    
    public SplashScreen() {
        super(new ImageWidget("/logo.png"), 0x00ffffff);
    }
    
    public void render(Graphics g, Rect clip) throws Exception {
        super.render(g, clip);
        // Animation timing code
        if (this.lastTick == Long.MIN_VALUE) {
            this.lastTick = System.currentTimeMillis();
            ImageWidget.getImageById(GameConstants.frameCounter);
            GameConstants.frameCounter++;
        } else if (System.currentTimeMillis() - this.lastTick >= 3000L) {
            GameCanvas.instance.setScreen(new LoadingScreen());
        } else {
            ImageWidget.getImageById(GameConstants.frameCounter);
            GameConstants.frameCounter++;
        }
    }
}
