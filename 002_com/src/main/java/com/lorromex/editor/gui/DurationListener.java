package com.lorromex.editor.gui;

import com.lorromex.capture.tasks.DurationTask;

/** Keeps the length found for the recording as the panel's durationMs. */
class DurationListener implements DurationTask.Callback {
    final ActionPanel panel;

    DurationListener(ActionPanel panel) {
        this.panel = panel;
    }

    public void onDuration(long durationMs) {
        panel.durationMs = durationMs;
    }
}
