/*
 * Toggles the run-at-startup button and passes its new state to TrayStartupManager's logon
 * setting. It also records the value as the pending change runAtStartup.
 */
package com.lorromex.tray;

import com.lorromex.common.TrayStartupManager;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class TrayRunAtStartupListener implements ActivationListener {

    final TrayPreferences preferences;

    TrayRunAtStartupListener(TrayPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void onActivate(EditButton button) {
        button.toggleTabbed();
        // The state is read after the toggle, so a button that was off yields true, and "true" is
        // stored.
        boolean on = button.isTabbed();
        TrayStartupManager.setTrayRunAtLogon(on);
        preferences.putPendingChange("runAtStartup", String.valueOf(on));
    }
}
