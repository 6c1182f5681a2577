/*
 * Relays any action event to the hot-key chooser's onCancel method, so that action cancels the
 * choice.
 */
package com.lorromex.display;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChooseHotKeyCancelListener implements ActionListener {
	final ChooseHotKey chooser;

	ChooseHotKeyCancelListener(ChooseHotKey chk) {
		chooser = chk;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		chooser.onCancel();
	}
}
