/*
 * Calls the hot-key chooser's onCancel when its window is closing, so closing the window counts as
 * cancelling.
 */
package com.lorromex.display;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ChooseHotKeyWindowListener extends WindowAdapter {
	final ChooseHotKey chooser;

	ChooseHotKeyWindowListener(ChooseHotKey chk) {
		chooser = chk;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		chooser.onCancel();
	}
}
