package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;

/**
 * Runs on the seek queue: the player loads the frame at position; the body then hears the position
 * on the event thread (a seek during play plays on unless fromDisplay), and the callback too.
 */
class PreviewLoadTask implements Runnable {
    final Edit2PreviewBody body;
    final boolean fromDisplay;
    final ResultCallback callback;
    final long position;

    PreviewLoadTask(Edit2PreviewBody body, boolean fromDisplay, ResultCallback callback, long position) {
        this.body = body;
        this.fromDisplay = fromDisplay;
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void run() {
        body.setPlayPosition(position);
        java.awt.EventQueue.invokeLater(() -> body.updatePlaybackPosition(position, fromDisplay));
        if (callback != null)
            callback.onResult(Long.valueOf(position));
    }
}
