package com.lorromex.tray;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

/**
 * The info bar's shortcut button: opens the preferences on the Shortcuts tab and focuses the
 * field of the hot key the info bar shows (stored on the button under TrayUi.focusTargetKey).
 */
class ShortcutSetupAction implements ActivationListener {
	private static TrayPreferences preferences;

	final InfoBarPanel panel;

	ShortcutSetupAction(InfoBarPanel panel) {
		this.panel = panel;
	}

	public void onActivate(EditButton b) {
		if (preferences == null)
			preferences = new TrayPreferences();
		preferences.reset();
		preferences.selectTab(TrayPreferences.TabName.Shortcuts);
		TrayPreferences.FocusTarget target = (TrayPreferences.FocusTarget) b.getClientProperty(TrayUi.focusTargetKey);
		if (target != null)
			preferences.focusField(target);
	}
}
