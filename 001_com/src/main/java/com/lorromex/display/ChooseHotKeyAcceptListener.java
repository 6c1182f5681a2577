/*
 * Relays any action event, such as a button press, to the hot-key chooser's onOk method.
 */
package com.lorromex.display;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChooseHotKeyAcceptListener implements ActionListener {
	final ChooseHotKey chooser;
	ChooseHotKeyAcceptListener(ChooseHotKey chk) {
		chooser = chk;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		chooser.onOk();
	}
}
