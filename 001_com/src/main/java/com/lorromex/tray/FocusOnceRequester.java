package com.lorromex.tray;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;

/**
 * Focuses a preferences shortcut field once the tray window gains focus, then stops listening.
 */
class FocusOnceRequester extends FocusAdapter {
    final TrayPreferences preferences;
    final TrayPreferences.FocusTarget target;

    FocusOnceRequester(TrayPreferences preferences, TrayPreferences.FocusTarget target) {
        this.preferences = preferences;
        this.target = target;
    }

    @Override
    public void focusGained(FocusEvent e) {
        TrayPreferences.trayUi.getTrayWindow().removeFocusListener(this);
        ((JComponent) preferences.focusTargets.get(target)).requestFocusInWindow();
    }
}
