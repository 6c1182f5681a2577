package com.lorromex.tray;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Closes the entry detail window when a list's view moves, since its entry moved away. */
class TabChangeListener implements ChangeListener {
	final TrayUi ui;

	TabChangeListener(TrayUi ui) {
		this.ui = ui;
	}

	public void stateChanged(ChangeEvent e) {
		ui.closeDetailWindow();
	}
}
