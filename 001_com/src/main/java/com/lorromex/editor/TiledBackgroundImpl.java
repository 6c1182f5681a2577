package com.lorromex.editor;

import com.lorromex.display.TiledBackground;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Paints a skin background into a rectangle of a component, such as the progress fill of a task
 * entry. A missing background paints nothing.
 */
final class TiledBackgroundImpl {
	private final TiledBackground background;

	TiledBackgroundImpl(TiledBackground background) {
		this.background = background;
	}

	void draw(Graphics2D g, Rectangle area) {
		if (background == null || area.width <= 0 || area.height <= 0) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			// DisplayLayer.paint takes the right edge, not the width.
			background.paint(g2, area.x, area.y, area.x + area.width, area.height);
		} finally {
			g2.dispose();
		}
	}
}
