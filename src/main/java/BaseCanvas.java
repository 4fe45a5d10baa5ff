/*
 * Full-screen canvas base class whose paint method draws nothing at all.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class BaseCanvas extends FullCanvas {
    protected void paint(Graphics graphics) {
    }
}
