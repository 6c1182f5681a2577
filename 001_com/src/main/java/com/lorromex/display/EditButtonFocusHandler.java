/*
 * Forwards both focus gained and focus lost events unchanged to the edit button's
 * handleFocusEvent, which must tell them apart.
 */
package com.lorromex.display;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class EditButtonFocusHandler implements FocusListener {
	final EditButton editButton;

	EditButtonFocusHandler(EditButton editButton) {
		this.editButton = editButton;
	}

	@Override
	public void focusGained(FocusEvent e) {
		editButton.handleFocusEvent(e);
	}

	@Override
	public void focusLost(FocusEvent e) {
		editButton.handleFocusEvent(e);
	}
}
