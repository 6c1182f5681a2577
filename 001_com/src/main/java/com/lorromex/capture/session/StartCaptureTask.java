/*
 * Starts the built recorder on the AWT event queue, resuming from durationMs with any saved
 * resolution and handing the session back for callbacks. It then runs onStarted if one is set.
 */
package com.lorromex.capture.session;

import java.awt.Dimension;

class StartCaptureTask implements Runnable {
    final CaptureSession owner;

    StartCaptureTask(CaptureSession owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        Dimension sizeFromDetails = owner.details == null ? null : owner.details.getResolution();
        owner.recorder.start(owner.durationMs, owner.durationMs, sizeFromDetails, owner, owner.autoStart);
        if (owner.onStarted != null) {
            owner.onStarted.run();
        }
    }
}
