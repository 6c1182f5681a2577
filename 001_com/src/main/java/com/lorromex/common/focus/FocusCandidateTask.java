package com.lorromex.common.focus;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.util.LinkedList;
import java.util.List;

/**
 * Finds the first focus candidate from the provided list and requests focus
 * for it, unless the current focus owner is already eligible.
 */
class FocusCandidateTask implements Runnable {
	/**
	 * Private copy of the list, so the caller's list is never changed.
	 */
	LinkedList candidates;
	
	FocusCandidateTask( final List set ) {
		candidates = new LinkedList( set );
	}
	
	public void run() {
		// If the current focus owner is already eligible, nothing is done.
		if ( !SOMKeyboardFocusManager.isEligibleForFocus(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()) ) {
			while ( !candidates.isEmpty() ) {
				// Each candidate is removed when tried, so none is tried twice across repeated
				// runs.
				final Component c = (Component) candidates.removeFirst();
				if ( SOMKeyboardFocusManager.isEligibleForFocus(c) ) {
                    // Passes itself as the follow-up task so that the remaining candidates can be
                    // tried later.
                    SOMKeyboardFocusManager.requestFocusThen(c, this);
					return;
				}
			}
		}
	}
}
