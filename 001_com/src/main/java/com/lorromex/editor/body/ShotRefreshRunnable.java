package com.lorromex.editor.body;

class ShotRefreshRunnable implements Runnable {
    final Edit2ShotBody body;

    ShotRefreshRunnable(Edit2ShotBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        // A body closed before this runs is not rebuilt.
        if (body.closing) {
            return;
        }
        body.refreshBody();
    }
}
