/*
 * Relays any action event to the hot-key chooser's onCancel method, behaving exactly like the
 * cancel listener.
 */
package com.lorromex.display;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChooseHotKeyDismissListener implements ActionListener {
	final ChooseHotKey chooser;

	ChooseHotKeyDismissListener(ChooseHotKey chk) {
		chooser = chk;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		chooser.onCancel();
	}
}
