/*
 * Flips the body's silence detection flag and saves it in the editor preferences. It passes the
 * flag to the recording and to the button's checked state, then refreshes the windows, the buttons
 * and the menu.
 */
package com.lorromex.editor.body;

import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;

class DetectSilenceToggleRunnable implements Runnable {
    final EditButton button;
    final DetectSilenceToggleListener owner;

    DetectSilenceToggleRunnable(final DetectSilenceToggleListener owner, final EditButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void run() {
        this.owner.owner.body.detectSilenceSpans = !this.owner.owner.body.detectSilenceSpans;
        Editor.getPrefs().put("edit2bodyIsDetectSilenceSpan", this.owner.owner.body.detectSilenceSpans).save();
        this.owner.owner.body.recording.setDoDetectMicSilence(this.owner.owner.body.detectSilenceSpans);
        this.button.setChecked(this.owner.owner.body.detectSilenceSpans);
        // The cached silences were found under the old setting, so they are dropped before the
        // refreshes read them.
        this.owner.owner.body.silenceCache = null;
        this.owner.owner.body.refreshFloatingWindows();
        this.owner.owner.body.refreshEditButtons();
        this.owner.owner.scheduleRefresh();
    }
}
