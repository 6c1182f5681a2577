/*
 * Maps the owner's drop-shadow checkbox to an integer option, 10 when ticked and 0 otherwise, then
 * pushes the whole options object to the owner's listener.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxIntListener implements ActionListener {
	final OverlayOptionsPanel owner;
	CheckBoxIntListener(OverlayOptionsPanel owner) {
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent event) {
		owner.options.value = owner.dropShadowBox.isSelected() ? 10 : 0;
		owner.listener.apply(owner.options);
	}
}
