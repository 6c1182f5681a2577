/*
 * Runnable that, each time it runs, reports the enterinfo error to the callback given at
 * construction.
 */
package com.lorromex.login;

import com.lorromex.common.ResultCallback;

final class EnterInfoTask implements Runnable {
	
	final ResultCallback callback;
	
	EnterInfoTask(ResultCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		callback.onResult(LoginBox.Callbacks.Error.enterinfo);
	}
}
