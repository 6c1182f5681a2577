/*
 * Holds a login action and its callback and starts a proxy check whose outcome decides, through
 * ProxyCheckCallback, whether the action runs.
 */
package com.lorromex.login;

import com.lorromex.common.ResultCallback;
import com.lorromex.editor.ProxyChecker;

final class ProxyCheckTask implements Runnable {
	
	final ResultCallback callback;
	final Runnable action;
	
	ProxyCheckTask(ResultCallback callback, Runnable action) {
		this.callback = callback;
		this.action = action;
	}

	@Override
	public void run() {
		ProxyChecker.startCheck(new ProxyCheckCallback(this));		
	}
	

}
