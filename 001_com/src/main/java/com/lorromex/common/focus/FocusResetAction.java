package com.lorromex.common.focus;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Brings SOM back to focus when at least a second has passed since the last
 * focus change and the application is active.
 */
final class FocusResetAction implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		// Wait at least 1 second after the last focus change.
		if ( System.currentTimeMillis() - SOMKeyboardFocusManager.lastFocusTime < 1000 )
			return;
		// The application must be active, or focus should not be reset.
		if ( !SOMKeyboardFocusManager.isApplicationActive() )
			return;
        // A null target leaves the choice of component to SOMKeyboardFocusManager.
        SOMKeyboardFocusManager.requestFocus((Component) null);
	}
}
