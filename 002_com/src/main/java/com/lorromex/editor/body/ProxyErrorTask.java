/*
 * Runs after a connection through the given proxy fails. It shows an error naming that proxy and
 * suggesting saving to a file, then cancels the current editor action.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.Editor;

import java.net.Proxy;

class ProxyErrorTask implements Runnable {
	final Proxy proxy;
	final ActionBody source;

	ProxyErrorTask(final ActionBody source, Proxy m) {
		this.source = source;
		this.proxy = m;
	}

	public void run() {
		Editor.showError("Can't connect to the internet with proxy:" +
		   		"<br>" + proxy + 
		   		"<br><br>Try saving the recording to a file instead.<br><br>For help email: support@helpdesk.example");
		Editor.cancelAction();
	}
}
