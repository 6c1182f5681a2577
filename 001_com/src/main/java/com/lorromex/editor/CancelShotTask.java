/*
 * Runnable for the cancelShot action that dismisses whatever screenshot notification is currently
 * shown.
 */
package com.lorromex.editor;

class CancelShotTask implements Runnable {

    final ReadyOrNotCommandSpec spec;

    CancelShotTask(ReadyOrNotCommandSpec spec) {
        this.spec = spec;
    }

    @Override
    public void run() {
        ScreenshotNotification.dismissCurrent();
    }
}
