/*
 * Runs with a newly entered hotkey string and compares it, ignoring case, with the start-recorder,
 * screenshot and full-screenshot fields of the preferences. On any match it clears the
 * view-recordings field, so the same key does not stay in two fields.
 */
package com.lorromex.tray;

import com.lorromex.common.ActionCallback;

class ResetFirstHotkeyOnConflict implements ActionCallback {

    final TrayPreferences preferences;

    ResetFirstHotkeyOnConflict(TrayPreferences preferences) {
        this.preferences = preferences;
    }

    public Void onFirstHotkeyChanged(String arg) {
        if (arg.equalsIgnoreCase(preferences.startRecorderField.getText())||
                arg.equalsIgnoreCase(preferences.screenshotField.getText()) ||
                arg.equalsIgnoreCase(preferences.fullScreenshotField.getText())) {
            preferences.viewRecordingsField.setText("");
        }
        return null;
    }

    @Override
    public Object apply(Object arg) {
        // The argument must be a String, and a null argument throws NullPointerException at the
        // first equalsIgnoreCase call.
        return onFirstHotkeyChanged((String)arg);
    }
}
