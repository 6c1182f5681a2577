package com.lorromex.common.focus;

import java.awt.Component;

/**
 * Last step of a backward traversal chain: the default traversal of the manager.
 */
final class PreviousFocusRunnable implements Runnable {
	final SOMKeyboardFocusManager manager;
	final Component component;

	PreviousFocusRunnable(SOMKeyboardFocusManager manager, Component component) {
		this.manager = manager;
		this.component = component;
	}

	@Override
	public void run() {
		manager.superFocusPreviousComponent(component);
	}
}
