/*
 * When the delete button is activated, this starts a DeleteTask with the handler, the button and
 * the button's tooltip service, which the task later uses to show a confirmation prompt.
 */
package com.lorromex.tray.components;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.display.ToolTipService;

class DeleteClickHandler implements ActivationListener {
	final TrayActionLabel label;

	 DeleteClickHandler(final TrayActionLabel label) {
		this.label = label;
	}

	@Override
	public void onActivate(final EditButton btn) {
		final ToolTipService helper = btn.getToolTipServiceForThis();
		new DeleteTask(this, btn, helper).execute();
	}
}
