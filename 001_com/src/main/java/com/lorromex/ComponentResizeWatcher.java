package com.lorromex;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Tells the container, and its resize listener, when the container has changed size. */
class ComponentResizeWatcher extends ComponentAdapter {
	final JPlayImageContainer container;

	ComponentResizeWatcher(JPlayImageContainer container) {
		this.container = container;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		container.onResize();
		if (container.m_resizeListener != null) {
			container.m_resizeListener.onResize();
		}
	}
}
