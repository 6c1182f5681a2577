/*
 * Runnable for the readyForShot action that starts screenshot selection on the spec's
 * StartAppMain.
 */
package com.lorromex.editor;

class ReadyForShotTask implements Runnable {

    final ReadyOrNotCommandSpec spec;

    ReadyForShotTask(ReadyOrNotCommandSpec spec) {
        this.spec = spec;
    }

    @Override
    public void run() {
        spec.main.startScreenshotSelection();
    }
}
