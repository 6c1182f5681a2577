package com.lorromex.capture;

import com.lorromex.common.Log2;
import com.lorromex.common.TimelineProgressListener;

/**
 * Passes capture positions on to the delegate and the controller's listener. Stops capture on
 * reaching the max, on a full disk, or when capture finishes unsuccessfully.
 */
class CaptureProgressListener implements TimelineProgressListener {
    final CaptureController owner;
    final TimelineProgressListener delegate;
    long lastCheckTime;

    CaptureProgressListener(CaptureController controller, TimelineProgressListener delegate) {
        this.owner = controller;
        this.delegate = delegate;
        this.lastCheckTime = -1L;
    }

    public void onProgress(long position) {
        // Once the max is reached, later positions are dropped, so the elapsed time stays at the
        // max.
        if (this.owner.m_p.isDurationReached()) {
            return;
        }
        this.owner.m_p.elapsedTime = position;
        this.delegate.onPosition(position);
        this.owner.positionListener.onPosition(position);

        if (this.owner.m_p.isDurationReached()) {
            Log2.info("Clicking capture stop since we're reached our max: " + position);
            this.owner.setMuted(true);
        }

        // Check the free disk space at most every 5 seconds of capture
        if ((this.lastCheckTime == -1L) || (position - this.lastCheckTime > 5000L)) {
            this.lastCheckTime = position;
            if (this.owner.m_p.isDiskSpaceLow()) {
                Log2.info("Clicking capture stop since disk is full.");
                this.owner.setMuted(true);
            }
        }
    }

    public void onDone(boolean success) {
        Log2.info("Capture position listener done with success: " + success);
        this.delegate.onDone(success);

        // audioHung is set before the stop so the stop shows it.
        if (!success) {
            Log2.info("Clicking capture stop since we're done with bad success");
            this.owner.m_p.audioHung = this.owner.m_p.encoder.isReady();
            this.owner.setMuted(true);
        }
    }
}
