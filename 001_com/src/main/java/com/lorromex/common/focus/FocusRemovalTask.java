package com.lorromex.common.focus;

import java.awt.Component;
import java.awt.event.FocusListener;
import java.util.Arrays;

import javax.swing.SwingUtilities;

/**
 * Removes a FocusListener from a Component if the listener is still registered
 * after several retries. Assumes that the listener will only ever be registered
 * with a single component at a time.
 */
final class FocusRemovalTask implements Runnable {
    int attempts;
    final Component component;
    final FocusListener listener;
    final boolean requestFocus;
    final Runnable onDone;
	
	FocusRemovalTask ( Component c, FocusListener l, boolean rf, Runnable r ) {
        this.component = c;
        this.listener = l;
        this.requestFocus = rf;
        this.onDone = r;
        this.attempts = 0;
	}
	
	@Override
    public void run ( ) {
		attempts ++;
		// The listener has already been removed.
		boolean done = !Arrays.asList(component.getFocusListeners()).contains(listener);
		// Nothing to do.
		if ( done )
			return;
		// On the first run only, focus is requested if asked for, and the check is deferred to a
		// later turn.
		if ( attempts == 1 && requestFocus ) {
			component.requestFocus();
			SwingUtilities.invokeLater(this);
		}
		else if ( attempts < 20 ) {
        	SwingUtilities.invokeLater(this);
		}
		else {
			// Give up (assuming this is only ever added to one component).
			component.removeFocusListener(listener);
	        // onDone runs only when the listener is removed here, not when it was already gone.
	        if ( onDone != null )
	        	onDone.run();
		}
	}
}
