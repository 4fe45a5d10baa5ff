/*
 * A Component that paints its Widget aligned at offset zero within the viewport and records that
 * it has drawn; reset clears that flag and sets lastTick to its lowest value.
 */
import javax.microedition.lcdui.Graphics;

public class Sprite extends Component {

    protected final Widget renderer;

    protected long lastTick;

    protected boolean drawn;

    protected Sprite(Widget renderer, int infoId) {
        this.renderer = renderer;
        // reset is final, so calling it from the constructor cannot run a subclass override on a
        // half-built object.
        reset();
    }

    protected final void reset() {
        drawn = false;
        lastTick = Long.MIN_VALUE;
    }

    public void render(Graphics g, Rect viewport) throws Exception {
        renderer.paintAligned(g, 0, 0, 0, viewport);
        drawn = true;
    }
}
