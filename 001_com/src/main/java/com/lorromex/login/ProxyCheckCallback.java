/*
 * Receives the proxy check's result for a ProxyCheckTask. A false result reports a proxy-blocking
 * error and skips the wrapped action, and a true result runs the action.
 */
package com.lorromex.login;

import com.lorromex.common.ResultCallback;

class ProxyCheckCallback implements ResultCallback {
	
	final ProxyCheckTask owner;
	
	ProxyCheckCallback(ProxyCheckTask owner) {
		this.owner = owner;
	}

	public void onProxyChecked(Boolean valid) {
		if (!valid) {
			owner.callback.onResult(LoginBox.Callbacks.Error.proxyblocking);
			return;
		}
		owner.action.run();
	}

	@Override
	public void onResult(Object res) {
		// The result must be a Boolean, or the cast fails.
		onProxyChecked((Boolean)res);
	}	

}
