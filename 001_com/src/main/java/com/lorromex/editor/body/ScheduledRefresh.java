package com.lorromex.editor.body;

/**
 * For a load the list is read again; otherwise only the overlays of the buttons are redrawn.
 */
class ScheduledRefresh implements Runnable {
    final RecordingsBody body;
    final boolean forLoad;

    ScheduledRefresh(RecordingsBody body, boolean forLoad) {
        this.body = body;
        this.forLoad = forLoad;
    }

    @Override
    public void run() {
        if (forLoad)
            body.requestLoad(true);
        else
            body.refresh(true, null);
    }
}
