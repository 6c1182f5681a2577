package com.lorromex.common.focus;

import java.awt.Component;

/**
 * One link of the traversal chain: hands the traversal to a handler, which runs the next link
 * when it passes the traversal on.
 */
final class InterceptorChainStep implements Runnable {
	final SOMKeyboardFocusManager manager;
	final FocusHandler handler;
	final Component component;
	final Direction direction;
	final Runnable next;

	InterceptorChainStep(SOMKeyboardFocusManager manager, FocusHandler handler, Component component,
			Direction direction, Runnable next) {
		this.manager = manager;
		this.handler = handler;
		this.component = component;
		this.direction = direction;
		this.next = next;
	}

	@Override
	public void run() {
		handler.handleFocus(component, direction, next);
	}
}
