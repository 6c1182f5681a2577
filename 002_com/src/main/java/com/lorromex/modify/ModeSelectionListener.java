/*
 * Sets the shared options value to 10 when the drop-shadow box is checked, or to 0 otherwise, then
 * hands the whole options object to the listener.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handler for design option settings changes.
 */
class ModeSelectionListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		this.owner.options.value = this.owner.dropShadowBox.isSelected() ? 10 : 0;
		this.owner.listener.apply(this.owner.options);
	}

	final OverlayOptionsPanel owner;

	ModeSelectionListener(OverlayOptionsPanel owner) {
		this.owner = owner;
	}
}
