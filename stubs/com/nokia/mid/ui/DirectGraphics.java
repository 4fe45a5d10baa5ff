// Stand-in for the Nokia UI API's DirectGraphics (com.nokia.mid.ui), which no registry serves:
// only the image drawing that the game calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * The real interface also has ROTATE_90, ROTATE_180 and ROTATE_270, valued in degrees.
 */
public interface DirectGraphics {
    int FLIP_HORIZONTAL = 0x2000;
    int FLIP_VERTICAL = 0x4000;

    /** Draws the image rotated counter-clockwise by the manipulation's angle, then flipped as its flags say. */
    void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
