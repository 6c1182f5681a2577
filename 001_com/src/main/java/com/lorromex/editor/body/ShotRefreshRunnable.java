package com.lorromex.editor.body;

/**
 * After the shot body is built or rebuilt: its overlays' floating windows are shown again.
 */
class ShotRefreshRunnable implements Runnable {
    final Edit2ShotBody body;

    ShotRefreshRunnable(Edit2ShotBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        // A body closed before this runs shows no windows.
        if (body.closing) {
            return;
        }
        body.showWindowsFor(null, null);
    }
}
