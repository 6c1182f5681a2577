package com.lorromex;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * On a resize the player's image is dropped, so the next source image is drawn at the new size,
 * and the resize listener is told so it can hand the current frame again.
 */
class ComponentResizeListener extends ComponentAdapter {
	final PlayImageContainer container;

	ComponentResizeListener(PlayImageContainer container) {
		this.container = container;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		container.m_image = null;
		container.m_needsFullDraw = true;
		if (container.m_resizeListener != null)
			container.m_resizeListener.onResize();
	}
}
