package com.lorromex.capture;

import com.lorromex.common.Log2;
import com.lorromex.common.ProgressListener2;

/**
 * Passes capture positions on to the delegate and the controller's listener. Stops capture on
 * reaching the max, on a full disk, or when capture finishes unsuccessfully.
 */
class CapturePositionListener implements ProgressListener2 {
    final CaptureController owner;
    final ProgressListener2 delegate;
    long lastCheckTime;

    CapturePositionListener(CaptureController controller, ProgressListener2 delegate) {
        this.owner = controller;
        this.delegate = delegate;
        this.lastCheckTime = -1L;
    }

    public void onProgress(long position) {
        // Once the max is reached, later positions are dropped, so position and duration stay at
        // the max.
        if (this.owner.applet.isMaxReached()) {
            return;
        }
        this.owner.applet.position = position;
        this.owner.applet.duration = position;
        this.delegate.onPosition(position);
        this.owner.positionListener.onPosition(position);

        if (this.owner.applet.isMaxReached()) {
            Log2.info("Clicking capture stop since we're reached our max: " + position);
            this.owner.applet.stopButton.click();
        }

        // Check the free disk space at most every 5 seconds of capture
        if ((this.lastCheckTime == -1L) || (position - this.lastCheckTime > 5000L)) {
            this.lastCheckTime = position;
            if (this.owner.applet.isDiskFull()) {
                Log2.info("Clicking capture stop since disk is full.");
                this.owner.applet.stopButton.click();
            }
        }
    }

    public void onDone(boolean success) {
        Log2.info("Capture position listener done with success: " + success);
        this.delegate.onDone(success);

        // stopReason is set before the click so it is already in place when the stop runs.
        if (!success) {
            Log2.info("Clicking capture stop since we're done with bad success");
            this.owner.applet.stopReason = this.owner.applet.statusProvider.getReason();
            this.owner.applet.stopButton.click();
        }
    }
}
