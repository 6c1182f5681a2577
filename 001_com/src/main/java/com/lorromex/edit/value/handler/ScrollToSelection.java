/*
 * Deferred styling and scrolling for a list editor's scroll pane: it drops the border, makes the
 * viewport transparent and, when a selected button exists, scrolls that button to the top.
 */
package com.lorromex.edit.value.handler;

import java.awt.Point;

import javax.swing.BorderFactory;

class ScrollToSelection implements Runnable {
	final ListEditValueHandler handler;

	ScrollToSelection(ListEditValueHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.scrollPane.setBorder(BorderFactory.createEmptyBorder());
		handler.scrollPane.getViewport().setOpaque(false);
		if (handler.selectedButton != null)
			handler.scrollPane.getViewport().setViewPosition(new Point(0, handler.selectedButton.getY()));
	}
}
