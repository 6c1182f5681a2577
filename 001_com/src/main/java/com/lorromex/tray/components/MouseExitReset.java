/*
 * When the mouse leaves, this puts the copy button's card panel back on its Normal card, so the
 * Complete card does not outlast the hover.
 */
package com.lorromex.tray.components;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseExitReset extends MouseAdapter {
	final TrayActionLabel label;

	 MouseExitReset(final TrayActionLabel label) {
		this.label = label;
	}

	@Override
	public void mouseExited(final MouseEvent e) {
		label.copyUploadedUrlToClipboardCardLayoutPanel.showCard("Normal");
	}
}
