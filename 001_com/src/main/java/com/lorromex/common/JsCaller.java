/*
 * Calls JavaScript functions through either a JSObject window taken from an applet or a JsInvoker.
 * The call methods only queue a JsCallTask on the TaskQueue thread and return null at once. The
 * queued task later runs callSync, which uses the invoker when set and otherwise the window.
 * callSync returns null when both are missing, when func is null, or when the call throws. After
 * close, new calls are dropped silently.
 */
package com.lorromex.common;

import java.applet.Applet;
import java.util.Arrays;

import netscape.javascript.JSObject;

public class JsCaller implements JsFunctionCaller {
	private JSObject window;
	private TaskQueue bridge;
	private JsInvoker invoker;

	public JsCaller(JsInvoker jsInvoker) {
		// Passing null creates the queue without looking up a window. The invoker is set
		// afterwards.
		this((Applet)null);
		invoker = jsInvoker;
	}

	public JsCaller(Applet applet) {
		try {
			bridge = new TaskQueue("JSCallBack");
			bridge.setDaemon(false);

			if (applet != null) {
				// Any failure here lands in the catch and leaves window null, so calls are later
				// refused unless an invoker exists.
				window = (JSObject) JSObject.class.getMethod("getWindow", Applet.class).invoke(null, applet);
				if (window == null) {
					System.err.println("Failed to get mainWindow for javascript.");
				}
			}
		} catch (Exception ex) {
			System.err.println("Exception while getting mainWindow for javascript: " + ex.getMessage());
		}
	}

	public void close() {
		if (bridge != null) {
			bridge.shutdown();
		}
		window = null;
		bridge = null;
	}

	@Override
	public Object call(String name, String... values) {
		return callAsync(name, values);
	}

	/** Queues the call; quiet leaves it out of the log. */
	public Object call(String name, boolean quiet, String... values) {
		callAsync(name, quiet, values);
		return null;
	}

	public Object callAsync(String name, String... values) {
		callAsync(name, false, values);
		return null;
	}

	public void callAsync(String func, boolean quiet, String... params) {
		if (bridge == null) {
			// We've been closed.
			return;
		}
		bridge.submit(new JsCallTask(this, func, quiet, params));
	}

	public Object callSync(String func, boolean quiet, String... params) {
		if (func == null) {
			Logger3.info("Can't call js since func is null.");
			return null;
		}

		if (window == null && invoker == null) {
			Logger3.info("No window so can't call function.");
			return null;
		}
		if (!quiet) {
			Logger3.info("Calling: " + func + "(" + Arrays.toString(params) + ")");
		}

		try {
			if (invoker != null) {
				return invoker.callJs(func, params);
			} else {
				return window.call(func, params);
			}
		} catch (Exception e) {
			Logger3.error("Error calling js function: " + func, e);
			return null;
		}
	}
}
