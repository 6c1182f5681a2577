/*
 * Sets the capture frame's location to the top-left corner of the stored bounds; VisibilityChecker
 * schedules it 500 ms after moving the main frame.
 */
package com.lorromex.capture;

import java.awt.Rectangle;

class MoveMainFrameTask implements Runnable {
    final Rectangle bounds;
    final VisibilityChecker owner;

    MoveMainFrameTask(VisibilityChecker owner, Rectangle bounds) {
        this.owner = owner;
        this.bounds = bounds;
    }

    public void run() {
        owner.owner.owner.captureFrame.setCaptureLocation(bounds.getLocation());
    }
}
