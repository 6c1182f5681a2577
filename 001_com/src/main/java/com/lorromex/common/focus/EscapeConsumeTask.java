/*
 * Runs later on the event thread. If the key event is still unconsumed, it tries to focus the
 * content pane of the event's component and consumes the event on success.
 */
package com.lorromex.common.focus;

import java.awt.event.KeyEvent;

class EscapeConsumeTask implements Runnable {

	final KeyEvent event;
	final EscapeKeyListener listener;
	
	EscapeConsumeTask(EscapeKeyListener listener, KeyEvent event ) {
		this.event = event;
		this.listener = listener;
	}
	
	public void run() {
		if (! event.isConsumed() ) {
	        if (SOMKeyboardFocusManager.focusContentPane(event.getComponent())) {
	            event.consume();
	        }
		}
	}
}
