// Stand-in for the Nokia UI API's DirectUtils (com.nokia.mid.ui), which no registry serves:
// hands out a DirectGraphics that draws through MIDP 2 Graphics.drawRegion and the Sprite transforms.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {
    // Sprite transforms for a counter-clockwise turn of 0, 90, 180 and 270 degrees, without and with a horizontal flip after it
    private static final int[] TURNS = {Sprite.TRANS_NONE, Sprite.TRANS_ROT270, Sprite.TRANS_ROT180, Sprite.TRANS_ROT90};
    private static final int[] FLIPPED_TURNS = {Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270};

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
                int turn = (manipulation & 0x1FF) / 90;
                boolean flipX = (manipulation & FLIP_HORIZONTAL) != 0;
                if ((manipulation & FLIP_VERTICAL) != 0) {
                    // a vertical flip is a horizontal one after half a turn more
                    turn += 2;
                    flipX = !flipX;
                }
                int transform = (flipX ? FLIPPED_TURNS : TURNS)[turn % 4];
                g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
            }
        };
    }
}
