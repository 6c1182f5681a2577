package com.lorromex.common.focus;

import java.awt.Component;

/**
 * Last step of a forward traversal chain: the default traversal of the manager.
 */
final class NextFocusRunnable implements Runnable {
	final SOMKeyboardFocusManager manager;
	final Component component;

	NextFocusRunnable(SOMKeyboardFocusManager manager, Component component) {
		this.manager = manager;
		this.component = component;
	}

	@Override
	public void run() {
		manager.superFocusNextComponent(component);
	}
}
