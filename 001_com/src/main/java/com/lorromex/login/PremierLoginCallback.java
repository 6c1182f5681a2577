/*
 * Takes the browser login result, casts it to an error and hands it to ShowErrorTask on the AWT
 * event thread.
 */
package com.lorromex.login;

import com.lorromex.common.ResultCallback;

import java.awt.EventQueue;

class PremierLoginCallback implements ResultCallback {
	
	final PremierLoginTask task;
	
	PremierLoginCallback(PremierLoginTask task) {
		this.task = task;
	}
	@Override
	public void onResult(Object result) {
		LoginBox.Callbacks.Error error = (LoginBox.Callbacks.Error)result;
		
		EventQueue.invokeLater(new ShowErrorTask(this, error));
	}
	
}
