/*
 * Stand-in for Nokia's UI API com.nokia.mid.ui.DirectGraphics, which no registry serves: only
 * the drawImage that CaveMan calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
	/** manipulation: 8192 flips horizontally, 16384 flips vertically, 180 rotates by 180 degrees. */
	void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
