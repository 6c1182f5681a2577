package com.lorromex.common.focus;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * A focus adapter that removes itself from the source as a focus listener when
 * focus is gained, then runs its action.
 */
final class RunOnFocusAdapter extends FocusAdapter {
	final Runnable action;

	/**
	 * A null action is allowed and is skipped.
	 */
	RunOnFocusAdapter ( final Runnable action ) {
		this.action = action;
	}

	@Override
	public void focusGained ( final FocusEvent e ) {
		// Removes itself before running the action, so the action runs at most once per
		// registration.
		e.getComponent().removeFocusListener(this);
		if ( action != null )
			action.run();
	}
}
