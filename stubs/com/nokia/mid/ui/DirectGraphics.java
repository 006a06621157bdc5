/*
 * Stand-in for Nokia's UI API com.nokia.mid.ui.DirectGraphics, which no registry serves: only
 * the drawImage that CaveMan calls and the manipulations it passes.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
	int FLIP_HORIZONTAL = 8192;
	int FLIP_VERTICAL = 16384;
	int ROTATE_180 = 180;

	void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
