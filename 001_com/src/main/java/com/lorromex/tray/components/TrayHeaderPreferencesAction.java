/*
 * Preferences action from the header menu: closes the popup menu, hides the tray window, opens
 * preferences through the panel, then logs the action.
 */
package com.lorromex.tray.components;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class TrayHeaderPreferencesAction implements ActivationListener {

    final TrayHeaderPanel panel;

    TrayHeaderPreferencesAction (final TrayHeaderPanel constructedPanel) {
        panel = constructedPanel;
    }

    @Override
    public void onActivate(final EditButton buttonLabel) {
        panel.trayPopupMenu.closeWindow();
        panel.trayUi.hideWindow();
        panel.openPreferences();
        panel.logAction("openPreferences");
    }

}
