/*
 * Mirrors ResetFirstHotkeyOnConflict for the start-recorder field. A new hotkey string that
 * matches the view-recordings, screenshot or full-screenshot field, ignoring case, clears
 * startRecorderField.
 */
package com.lorromex.tray;

import com.lorromex.common.ActionCallback;

class ResetSecondHotkeyOnConflict implements ActionCallback {

    final TrayPreferences preferences;

    ResetSecondHotkeyOnConflict(TrayPreferences preferences) {
        this.preferences = preferences;
    }

    public Void onSecondHotkeyChanged(String arg) {
        if (arg.equalsIgnoreCase(preferences.viewRecordingsField.getText())||
                arg.equalsIgnoreCase(preferences.screenshotField.getText()) ||
                arg.equalsIgnoreCase(preferences.fullScreenshotField.getText())) {
            preferences.startRecorderField.setText("");
        }
        return null;
    }

    @Override
    public Object apply(Object arg) {
        // The argument must be a String, and a null argument throws NullPointerException at the
        // first comparison.
        return onSecondHotkeyChanged((String)arg);
    }
}
