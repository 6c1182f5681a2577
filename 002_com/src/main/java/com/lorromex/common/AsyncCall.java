/*
 * Holds a JsBridge, method name, flag and argument array so that run() later passes them unchanged
 * to callJsSync on whatever thread runs it.
 */
package com.lorromex.common;

class AsyncCall implements Runnable {
    final JsBridge target;
    final String method;
    final boolean flag;
    final String[] args;
	
	AsyncCall(JsBridge tgt, String mthd, boolean callFlag, String[] callArgs) {
		target = tgt;
        method = mthd;
        flag = callFlag;
        args = callArgs;
	}	
	
    public void run() {
        target.callJsSync(method, flag, args);
    }
}
