/*
 * Tells each PopupFocusListener in PopupFocusHandler.listeners about one focus transfer, calling
 * onFocusForward when forward is set and onFocusBackward otherwise; an exception from one listener
 * is printed and the remaining listeners are still called.
 */
package com.lorromex.common.focus;

import java.awt.Component;
import java.util.Iterator;

class FocusNotifier implements Runnable {
	PopupTrigger trigger;
	Component target;
	boolean forward;
	Direction direction;
	
	public FocusNotifier (PopupTrigger aTrigger, Component aTarget, boolean aForward, Direction aDirection) {
		trigger = aTrigger;
		forward = aForward;
		target = aTarget;
		direction = aDirection;
	}

	public void run() {
		for (Iterator it = PopupFocusHandler.listeners.iterator(); it.hasNext();) {
			PopupFocusListener listener = (PopupFocusListener) it.next();
			try {
				if (forward) {
					listener.onFocusForward (trigger, target, direction);
					continue;
				}
				listener.onFocusBackward (trigger, target, direction);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
