/*
 * On a click, copies the mouse-box checkbox state into the panel's options as showShadow and hands
 * the whole options object to the panel's listener.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionToggleListener implements ActionListener {
	final OverlayOptionsPanel owner;

	SelectionToggleListener(final OverlayOptionsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.options.showShadow = owner.showMouseBox.isSelected();
		owner.listener.apply(owner.options);
	}
}
