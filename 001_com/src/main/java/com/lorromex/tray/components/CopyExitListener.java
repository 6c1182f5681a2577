/*
 * When the pointer leaves the copy button area, the copy panel returns to its "Copy" card, so
 * "Copied" can clear early.
 */
package com.lorromex.tray.components;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The exit from copy screenshot button mouse listener
 */
class CopyExitListener extends MouseAdapter {
	final TrayActionLabel actionLabel;

	CopyExitListener(TrayActionLabel trayActionLabel) {
		actionLabel = trayActionLabel;
	}

	@Override
	public void mouseExited(MouseEvent mouseEvent) {
		actionLabel.copyCardLayoutPanel.showCard("Copy");
	}
}
