/*
 * Recomputes the tracker's mouse-active and active client properties whenever the component gains
 * or loses focus, since focus ownership feeds the active flag.
 */
package com.lorromex.common.swing;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class FocusStateListener implements FocusListener {
	final ComponentStateTracker tracker;


	FocusStateListener(ComponentStateTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void focusGained(FocusEvent e) { tracker.updateState(); }

	@Override
	public void focusLost(FocusEvent e) {    tracker.updateState(); }
}
