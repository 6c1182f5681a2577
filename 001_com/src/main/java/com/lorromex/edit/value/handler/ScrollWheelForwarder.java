/*
 * Receives wheel events from the global hook that buildComponent installs and hands each one to
 * the scroll pane's own wheel listeners, but only while the pane is showing.
 */
package com.lorromex.edit.value.handler;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class ScrollWheelForwarder implements MouseWheelListener {
	final ListEditValueHandler handler;

	ScrollWheelForwarder(ListEditValueHandler handler) {
		this.handler = handler;
	}

	@Override
    public void mouseWheelMoved(MouseWheelEvent e) {
		if(!handler.scrollPane.isShowing()) return;
		for(MouseWheelListener l : handler.scrollPane.getMouseWheelListeners()) {
			l.mouseWheelMoved(e);
		}
    }
}
