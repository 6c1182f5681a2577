/*
 * Activation listener that calls close(true) on the preferences when its edit button is activated.
 * TrayPreferencesDisableFlag is the counterpart that passes false.
 */
package com.lorromex.tray;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class TrayPreferencesEnableFlag implements ActivationListener {

    final TrayPreferences preferences;

    TrayPreferencesEnableFlag(TrayPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void onActivate(EditButton button) {
        preferences.close(true);
    }
}
