package com.lorromex;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * On a resize the player's image is dropped, so the next source image is drawn at the new size,
 * and the resize listener is told.
 */
class NoSwingResizeListener extends ComponentAdapter {
	final PlayImageContainerNoSwing container;

	NoSwingResizeListener(PlayImageContainerNoSwing container) {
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
