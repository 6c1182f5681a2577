/*
 * On each click, copies the owner's mouse checkbox state into the options' showShadow flag, then
 * hands the full options object to the owner's listener.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxToggleListener implements ActionListener {
	final OverlayOptionsPanel owner;
	CheckBoxToggleListener(OverlayOptionsPanel owner) {
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent e) {
		owner.options.showShadow = owner.showMouseBox.isSelected();
		owner.listener.apply(owner.options);
	}
}
