/*
 * Stand-in for Nokia's UI API com.nokia.mid.ui.DirectUtils, which no registry serves: a
 * DirectGraphics that draws on the given Graphics with MIDP 2.0's drawRegion.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {
	public static DirectGraphics getDirectGraphics(final Graphics g) {
		return new DirectGraphics() {
			public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
				int transform;
				switch (manipulation) {
					case FLIP_HORIZONTAL: transform = Sprite.TRANS_MIRROR; break;
					case FLIP_VERTICAL: transform = Sprite.TRANS_MIRROR_ROT180; break;
					case ROTATE_180: transform = Sprite.TRANS_ROT180; break;
					default: transform = Sprite.TRANS_NONE;
				}
				g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
			}
		};
	}
}
