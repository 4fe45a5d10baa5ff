/*
 * Base class for screen components: every lifecycle event, key press, key release and render hook
 * is an empty method that a subclass overrides only where it needs behaviour, and each may throw
 * any Exception to its caller. The two final queries read their answer from the shared
 * GameCanvas.instance, so that instance must be set before they are called.
 */
import javax.microedition.lcdui.Graphics;

public class Component {

    public void onCreate() throws Exception {
    }

    public void onLeave() throws Exception {
    }

    public void onStart() throws Exception {
    }

    public void onPause() throws Exception {
    }

    public void onShow() throws Exception {
    }

    public void onDestroy() throws Exception {
    }

    public void onUp() throws Exception {
    }

    public void onHide() throws Exception {
    }

    public void onEnter() throws Exception {
    }

    public void onExit() throws Exception {
    }

    public void onFinish() throws Exception {
    }

    public void onResume() throws Exception {
    }

    public void onKey(int keyCode) throws Exception {
    }

    public void onIndexChange(int index) throws Exception {
    }

    public void onFocusLost() throws Exception {
    }

    public void onResize() throws Exception {
    }

    public void onReset() throws Exception {
    }

    public void onLayout() throws Exception {
    }

    public void onMenu() throws Exception {
    }

    public void onAction() throws Exception {
    }

    public void onLoad() throws Exception {
    }

    public void onInput(int keyCode) throws Exception {
    }

    public void handleKeyRelease(int keyCode) throws Exception {
    }

    public void onLeft() throws Exception {
    }

    public void onRight() throws Exception {
    }

    public void onDown() throws Exception {
    }

    public void onFire() throws Exception {
    }

    public void onSoftLeft() throws Exception {
    }

    public void onSoftRight() throws Exception {
    }

    public void releaseUp() throws Exception {
    }

    public void releaseLeft() throws Exception {
    }

    public void releaseRight() throws Exception {
    }

    public void releaseDown() throws Exception {
    }

    public void releaseFire() throws Exception {
    }

    public void releaseSoftLeft() throws Exception {
    }

    public void releaseSoftRight() throws Exception {
    }

    /**
     * Draws nothing here; Sprite overrides it to paint its widget inside the given viewport.
     */
    public void render(Graphics g, Rect viewport) throws Exception {
    }

    /**
     * Final, so no subclass can change the answer; it asks the canvas singleton on each call
     * instead of caching a value, so it always reflects the canvas's current state.
     */
    public final boolean isCanvasPainted() {
        return GameCanvas.instance.isPainted();
    }

    public final boolean isStarted() {
        return GameCanvas.instance.isStarted();
    }
}
