/*
 * Exits through MainFrame2 when CloseManager allows it, and returns true either way.
 */
package com.lorromex.editor;

import com.lorromex.common.ConfirmAction;

class ExitConfirmListener extends ConfirmAction {

	ExitConfirmListener(String message) {
		super(message);
	}

	@Override
	public boolean confirm(Object option) {
		if (CloseManager.canClose()) {
			MainFrame2.exit();
		}
		
		return true;
	}
}
