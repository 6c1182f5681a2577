/*
 * Re-dispatches each wheel event to every wheel listener registered on the body's section scroll
 * pane, so wheel movement over this component scrolls the section list.
 */
package com.lorromex.editor.body;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class MouseWheelForwarder implements MouseWheelListener {
	public void mouseWheelMoved(final MouseWheelEvent e) {
		MouseWheelListener[] listeners = outer.sectionScroll.getMouseWheelListeners();
		for (MouseWheelListener listener : listeners) {
			listener.mouseWheelMoved(e);
		}
	}

	final Edit2ScriptBody outer;

	MouseWheelForwarder(Edit2ScriptBody outer) {
		this.outer = outer;
	}
}
