/*
 * Forwards a script call to the editor's task listeners as an event and always returns null.
 */
package com.lorromex.editor;

import com.lorromex.common.JsInvoker;

final class JsInvokerImpl implements JsInvoker {
	@Override
	public Object callJs(String command, String ... args) {
		EditorController.notifyTaskListeners(command, args);
		return null;
	}
}
