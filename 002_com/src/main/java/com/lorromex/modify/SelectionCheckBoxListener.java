/*
 * On each click, copies the fade-in check box's state into the options' showBackground flag and
 * passes the options to the owner's listener.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionCheckBoxListener implements ActionListener {
	final OverlayOptionsPanel owner;

	SelectionCheckBoxListener(OverlayOptionsPanel owner) {
		this.owner = owner;
		
	}

	public void actionPerformed(ActionEvent arg0) {
		this.owner.options.showBackground = owner.fadeInBox.isSelected();
		this.owner.listener.apply(this.owner.options);
	}

}
