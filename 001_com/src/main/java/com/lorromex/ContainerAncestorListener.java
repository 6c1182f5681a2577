package com.lorromex;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Frees the container's native resizer when the container leaves its window; it is made again at
 * the next frame.
 */
class ContainerAncestorListener implements AncestorListener {
	final JPlayImageContainer container;

	ContainerAncestorListener(JPlayImageContainer container) {
		this.container = container;
	}

	@Override
	public void ancestorRemoved(AncestorEvent event) {
		synchronized (container) {
			if (container.m_nativeResizer != null) {
				container.m_nativeResizer.release();
				container.m_nativeResizer = null;
			}
		}
	}

	@Override
	public void ancestorAdded(AncestorEvent event) {
	}

	@Override
	public void ancestorMoved(AncestorEvent event) {
	}
}
