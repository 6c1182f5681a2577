/*
 * Runs when the capture frame moves. A centered preview is centered again in the capture bounds;
 * in region mode with following on, it is moved by how its nearest corner shifted from the frame
 * bounds to the capture bounds.
 */
package com.lorromex.display;

import java.awt.Point;
import java.awt.Rectangle;

class RepositionTask implements Runnable {

    RepositionTask(PreviewWindow after) {
        preview = after;
    }

    final PreviewWindow preview;

    @Override
    public void run() {
        if (preview.centering) {
            Rectangle targetBounds = preview.target.getCaptureBounds();
            preview.setLocation3(new Point(targetBounds.x + targetBounds.width
                    / 2 - preview.getWidth2() / 2, targetBounds.y
                    + targetBounds.height / 2 - preview.getHeight2() / 2));
        } else if (preview.followFrame && preview.target.isRegionMode()) {
            Rectangle targetBounds = preview.target.getFrameBounds();
            preview.snapToCorner(targetBounds, new Rectangle(
                    preview.target.getCaptureBounds()));
        }
    }

}
