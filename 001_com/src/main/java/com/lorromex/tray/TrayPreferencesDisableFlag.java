/*
 * Callback that calls close(false) on the preferences whenever it is applied. The argument is cast
 * to Void and ignored, so only null passes without a ClassCastException.
 */
package com.lorromex.tray;

import com.lorromex.common.ActionCallback;

class TrayPreferencesDisableFlag implements ActionCallback {

    final TrayPreferences preferences;

    TrayPreferencesDisableFlag(TrayPreferences preferences) {
        this.preferences = preferences;
    }

    public Void disableFlag(Void ignore) {
        preferences.close(false);
        return null;
    }

    @Override
    public Object apply(Object arg) {
        return disableFlag((Void)arg);
    }
}
