/*
 * Event-thread step that switches to the pro-account panel, then queues ErrorStatusTask as a
 * separate event so the status text is set after the switch.
 */
package com.lorromex.login;

import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class ShowErrorTask implements Runnable {
	
	final PremierLoginCallback parent;
	final LoginBox.Callbacks.Error error;
	
	ShowErrorTask(PremierLoginCallback parent, LoginBox.Callbacks.Error error) {
		this.parent = parent;
		this.error = error;
	}

	@Override
	public void run() {
		EditButton status = parent.task.loginBox.showProAccountPanel();
		EventQueue.invokeLater(new ErrorStatusTask(this, status));
	}
}
