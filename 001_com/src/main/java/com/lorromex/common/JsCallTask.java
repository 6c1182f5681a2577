/*
 * Holds one queued call. When run on the queue's thread, it performs the call through
 * JsCaller.callSync and discards the result.
 */
package com.lorromex.common;

class JsCallTask implements Runnable {
	final String functionName;
	final boolean quiet;
	final String[] args;
	final JsCaller caller;

	JsCallTask(JsCaller caller, String functionName, boolean quiet, String[] args) {
		this.caller = caller;
		this.functionName = functionName;
		this.quiet = quiet;
		this.args = args;
	}

	@Override
	public void run() {
		caller.callSync(functionName, quiet, args);
	}
}
