package com.lorromex.editor.gui;

import com.lorromex.capture.tasks.RecordingCallback;

class UploadTaskListener implements RecordingCallback {
    final ActionPanel editor;

    UploadTaskListener(ActionPanel editor) {
        this.editor=editor;
    }

    /**
     * Of all the recording parameters, only width is stored, as the panel's durationMs. The rest are
     * ignored.
     */
    public void startRecording(String filename, String extension, String dirname, long width, boolean samplingChanged, int samplingRate, long totalSeconds, long secTimer, String title, boolean borders, boolean mouse) {
        editor.durationMs =width;
    }

    /**
     * Changes to the recording state are ignored.
     */
    @Override
    public void setRecording(boolean on) {
    }
}
