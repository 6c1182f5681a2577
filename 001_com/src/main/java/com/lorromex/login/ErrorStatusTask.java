/*
 * Second event-thread step after ShowErrorTask: fills the status button's STATUS text with the
 * localized error message and relayouts the window.
 */
package com.lorromex.login;

import com.lorromex.common.FormUtils;
import com.lorromex.display.EditButton;

class ErrorStatusTask implements Runnable {
	
	final ShowErrorTask parent;
	final EditButton button;
	
	ErrorStatusTask(ShowErrorTask parent, EditButton button) {
		this.parent = parent;
		this.button = button;
	}

	@Override
	public void run() {
		// The key uses the error's string form, so expired looks up
		// proaccount.status.error.expired.
		button.setParams(FormUtils.param("STATUS", parent.parent.task.loginBox.m_edp.getText("app.loginbox", "proaccount.status.error." + parent.error)));
		parent.parent.task.loginBox.revalidateWindow();
	}
}
