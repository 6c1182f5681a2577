package com.lorromex.tray;

import com.lorromex.common.ActionCallback;

/**
 * The full screen screenshot shortcut field's capture callback: a hot key another shortcut already has
 * (ignoring case) clears this field, so no two shortcuts share a key.
 */
class ClearFieldOnSecondMatchCallback implements ActionCallback {

    final TrayPreferences preferences;

    ClearFieldOnSecondMatchCallback(TrayPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public Object apply(Object arg) {
        String hotkey = (String) arg;
        if (hotkey.equalsIgnoreCase(preferences.viewRecordingsField.getText()) ||
                hotkey.equalsIgnoreCase(preferences.startRecorderField.getText()) ||
                hotkey.equalsIgnoreCase(preferences.screenshotField.getText())) {
            preferences.fullScreenshotField.setText("");
        }
        return null;
    }
}
