/*
 * Decides what a button list previews after a rollover or focus change, and keeps the scroll
 * position steady while doing so. It does nothing once the handler has been closed.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.display.EditButton;

import java.awt.EventQueue;
import java.awt.Point;

class RestoreSelection implements Runnable {
	final EditButton button;
	final ValueCallback callback;
	final Object value;
	final ListEditValueHandler handler;

	RestoreSelection(ListEditValueHandler handler, EditButton button, ValueCallback callback, Object value) {
		this.handler = handler;
		this.button = button;
		this.callback = callback;
		this.value = value;
	}

	@Override
	public void run() {
		if (handler.scrollPane == null) return;
		Point viewPosition = handler.scrollPane.getViewport().getViewPosition();
		// When this button is neither hovered nor focused, the preview reverts to the handler's
		// selected value and button; otherwise it shows this button's value.
		if (viewPosition == null || (!button.isRollover() && !button.hasFocus())) {
			callback.valueChanged(handler.selected, true);
			handler.selectedButton.syncTabGroup();
		} else {
			callback.valueChanged(value, true);
			button.syncTabGroup();
		}
		// The position saved before the callback is put back on a later event turn, undoing any
		// scroll the preview caused.
		EventQueue.invokeLater(new RestoreViewPosition(this, viewPosition));
	}
}
