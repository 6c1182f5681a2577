/*
 * On any action, drops the owner's waveform image and refreshes its controls so the waveform is
 * drawn again.
 */
package com.lorromex.edit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener
	implements ActionListener {
	final EditControls owner;

	ResetActionListener(EditControls owner1) {
		this.owner = owner1;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.owner.waveformImage = null;
		this.owner.refreshControls();
	}
}
