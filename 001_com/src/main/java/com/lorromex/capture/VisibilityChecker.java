/*
 * Runs on the event dispatch thread, queued by CheckVisibleTask, and lines the main frame up with
 * the screen-fitted bounds of a visible capture frame. When those fitted bounds exist and differ
 * from the main frame's fitted bounds, the main frame moves to their top-left corner at once. A
 * MoveMainFrameTask run 500 ms later then sets the capture frame to the unfitted location read
 * here.
 */
package com.lorromex.capture;

import com.lorromex.common.DelayedRunner;
import com.lorromex.common.Logger3;
import com.lorromex.common.ScreenUtils;

import java.awt.Rectangle;

class VisibilityChecker implements Runnable {
    final CheckVisibleTask owner;

    VisibilityChecker(CheckVisibleTask owner) {
        this.owner = owner;
    }

    public void run() {
        Logger3.info((Object) "!!!!!- Checking is visible.");
        if (owner.owner.captureFrame.isCaptureVisible()) {
            Rectangle caBounds = owner.owner.captureFrame.getCaptureBounds();
            Rectangle mainframeBounds = ScreenUtils.fitToScreen(owner.owner.mainFrame.getBounds());
            Rectangle fittedBounds = ScreenUtils.fitToScreen(caBounds);
            Logger3.info((Object) ("!!!!!- Is visible. caBounds: " + fittedBounds + " mainframeBounds: " + mainframeBounds));
            // A null fitted result leaves both frames as they are.
            if ((fittedBounds != null)
                    && (!fittedBounds.equals(mainframeBounds))) {
                Logger3.info((Object) "!!!!!- Moving mainframe!");
                owner.owner.mainFrame.setLocation(fittedBounds.getLocation());
                DelayedRunner.runAfterDelay(500, new MoveMainFrameTask(this, caBounds));
            }
        }
    }
}
