package com.lorromex.common.focus;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Success action for a KEYBOARD_FOCUSABLE window that was made focusable for a focus request: runs
 * the caller's action, and makes the window unfocusable again once it loses the focus.
 */
final class WindowFocusRestorer extends WindowAdapter implements Runnable {
	final Window window;
	final Runnable onSuccess;

	WindowFocusRestorer(Window window, Runnable onSuccess) {
		this.window = window;
		this.onSuccess = onSuccess;
	}

	@Override
	public void run() {
		window.addWindowFocusListener(this);
		if (onSuccess != null) {
			onSuccess.run();
		}
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		window.removeWindowFocusListener(this);
		window.setFocusableWindowState(false);
	}
}
