/*
 * Deferred task that moves focus to the component before the given one. run() casts the current
 * focus manager, so any manager other than SOMKeyboardFocusManager throws ClassCastException.
 */
package com.lorromex.common.focus;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

class BackwardFocusTask implements Runnable {

	final Component component;
	final TraversalFocusListener owner;
	
	BackwardFocusTask(TraversalFocusListener owner, Component component ) {
		this.owner = owner;
		this.component = component;
	}
	
	public void run() {
		((SOMKeyboardFocusManager)KeyboardFocusManager.getCurrentKeyboardFocusManager()).focusPreviousComponent(component);
	}
	
}
