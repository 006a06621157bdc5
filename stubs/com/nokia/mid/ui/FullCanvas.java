/*
 * Stand-in for Nokia's UI API com.nokia.mid.ui.FullCanvas, which no registry serves: a Canvas
 * that covers the whole screen, so the soft keys reach keyPressed and getWidth()/getHeight()
 * read the full screen from the constructor on.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
	public static final int KEY_SOFTKEY1 = -6;
	public static final int KEY_SOFTKEY2 = -7;

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
