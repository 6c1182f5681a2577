/*
 * Final step of a cancelled login: logs the cancel and ends the whole process with exit status 0.
 */
package com.lorromex.login;

import com.lorromex.common.AppLog;

class ExitOnCancelTask implements Runnable {
	
	final CancelLoginTask owner;
	
	ExitOnCancelTask(CancelLoginTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		AppLog.info("Login box was cancelled so bailing!");
		System.exit(0);
	}
	

}
