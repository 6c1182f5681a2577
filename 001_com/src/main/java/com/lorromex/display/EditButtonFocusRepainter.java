/*
 * Calls the edit button's focusChanged on every focus gain or loss; the event itself is dropped,
 * so only the fact of a change arrives.
 */
package com.lorromex.display;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class EditButtonFocusRepainter implements FocusListener {
	final EditButton editButton;
	EditButtonFocusRepainter(EditButton editButton) {
		this.editButton = editButton;
	}

	@Override
	public void focusGained(FocusEvent e) {
		editButton.focusChanged();
	}

	@Override
	public void focusLost(FocusEvent e) {
		editButton.focusChanged();
	}
}
