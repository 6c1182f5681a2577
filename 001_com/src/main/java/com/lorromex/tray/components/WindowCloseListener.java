/*
 * Closes the given tray window on any mouse click delivered to this listener, whatever the click
 * position or button.
 */
package com.lorromex.tray.components;

import com.lorromex.tray.TrayWindow;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class WindowCloseListener extends MouseAdapter {
	final TrayWindow tray;
	final TrayActionLabel label;

	 WindowCloseListener(final TrayActionLabel label, final TrayWindow tray) {
		this.label = label;
		this.tray = tray;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		tray.closeWindow();
	}
}
