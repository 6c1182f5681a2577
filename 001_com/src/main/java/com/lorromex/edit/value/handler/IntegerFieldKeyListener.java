package com.lorromex.edit.value.handler;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Copies each typed number from the text field into the spinner as an Integer, as its model holds.
 */
class IntegerFieldKeyListener extends KeyAdapter {
	final IntegerControls control;

	IntegerFieldKeyListener(IntegerControls control) {
	    this.control = control;
    }

	@Override
	public void keyReleased(KeyEvent e) {
		// An empty field is skipped, since Integer.valueOf throws on an empty string.
		if (control.getTextField2().getText().length() == 0) {
			return;
		}
		Number current = Integer.valueOf(control.getTextField2().getText());
		control.getSpinner().setValue(current);
	}
}
