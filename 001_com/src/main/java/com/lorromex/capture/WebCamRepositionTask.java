/*
 * Moves the webcam preview window into the bottom-right corner of the capture frame's
 * screen-fitted bounds when the window's own fitted bounds are null or differ from them.
 * MainFrameRepositioner schedules it 500 ms after each drag update, and it does nothing without a
 * webcam window or while the preview is centered.
 */
package com.lorromex.capture;

import com.lorromex.common.Logger3;
import com.lorromex.common.ScreenUtils;

import java.awt.Point;
import java.awt.Rectangle;

class WebCamRepositionTask implements Runnable {
    final MainFrameRepositioner owner;

    WebCamRepositionTask(MainFrameRepositioner owner) {
        this.owner = owner;
    }

    public void run() {
        if ((owner.owner.controlFrame.getWebCamWindow() != null)
                && (!owner.owner.controlFrame.isPreviewCentered())) {
            Rectangle caBounds = ScreenUtils.fitToScreen(owner.owner.captureFrame.getCaptureBounds());
            Rectangle webcamBounds = ScreenUtils.fitToScreen(new Rectangle(owner.owner.controlFrame.getWebCamWindow().getLocation3(), owner.owner.controlFrame.getWebCamWindow().getSize2()));
            java.awt.Dimension dim = owner.owner.controlFrame.getWebCamWindow().getSize2();
            if ((webcamBounds == null) || (!webcamBounds.equals(caBounds))) {
                //webpanel not on same device as capture frame... align to bottom right of the capture area
                Logger3.info((Object) "Moving webcam preview since its on a different screen or not completely on the screen.");
                Point offset = new Point();
                // Keeps a 10-pixel margin from the right and bottom edges: fitted capture bounds
                // of (0,0,1920,1080) and a 320x240 window give (1590,830).
                offset.x = (caBounds.x + caBounds.width - dim.width - 10);
                offset.y = (caBounds.y + caBounds.height - dim.height - 10);
                owner.owner.controlFrame.getWebCamWindow().setLocation3(offset);
            }
        }
    }
}
