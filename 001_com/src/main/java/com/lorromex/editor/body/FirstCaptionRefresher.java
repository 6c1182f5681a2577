package com.lorromex.editor.body;

/**
 * Opened to start from the detected silences: the rows are built and the first one selected.
 */
class FirstCaptionRefresher implements Runnable {
    final Edit2CaptionsBody body;

    FirstCaptionRefresher(Edit2CaptionsBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        body.refreshRows();
    }
}
