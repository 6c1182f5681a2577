package com.lorromex.display;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;
import java.util.Objects;

import javax.swing.SwingUtilities;

/*
 * A Runnable that will focus the specified EditButton if able.
 * In the event that the EditButton is currently ineligible for focus (I.E. it is not our target),
 * the action is re-scheduled until the target is found, or until the number of retries is exhausted.
 */
class FocusRequester implements Runnable {

	final Window window;
	final Point location;
	int attempts;
	final EditButton button;

	/*
	 * Construct our FocusRequester around the specified button
	 */
	FocusRequester(EditButton button, Window window, Point location) {
		this.button = button;
		this.window = window;
		this.location = location;
		this.attempts = 1; // one retry after the first attempt
	}

	@Override
	public void run() {
		// location is in window coordinates. Null means nothing is there yet, which leads to a
		// retry.
		Component r = SwingUtilities.getDeepestComponentAt(window, location.x, location.y);
		if (r != null) {
			Window w = r instanceof Window ? (Window) r : SwingUtilities.getWindowAncestor(r);

			// Acts only inside the active window, so focus is never pulled into a background
			// window.
			if (w == KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow()) {

				// Walk up from the deepest component looking for a matching EditButton
				for (Component t = r; t != null; t = t.getParent()) {
					// Matches by identity or equal edp type, so a rebuilt button counts. Two
					// buttons with null types also match.
					if (t instanceof EditButton && sameButton(button, (EditButton) t)) {
						
						final Component tt = t;
						
                        // Skip the request when the button already owns focus.
                        if(!t.isFocusOwner())
                        {
                        	SOMKeyboardFocusManager.focusComponent(tt);
                        }
						return;
					}
				}
			}
		}

		// Target not yet visible - UI is still changing
		if (attempts > 0) {
			// With attempts starting at 1, there is one retry on a later event-queue pass. After
			// that it stops silently.
			attempts--;
			SwingUtilities.invokeLater(this);
		}
	}

	private boolean sameButton(EditButton b1, EditButton b2) {
		return b1 == b2 || Objects.equals(b1.getEdpType(), b2.getEdpType());
	}

}
