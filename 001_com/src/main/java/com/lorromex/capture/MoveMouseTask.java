/*
 * Carries out a snap chosen by MainFrameRepositioner on the event dispatch thread: it moves the
 * main frame to the target's top-left corner, shifts the mouse pointer by the offset and, when the
 * preview is centered, centers the webcam window on the target.
 */
package com.lorromex.capture;

import com.lorromex.MouseHelper;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;

class MoveMouseTask implements Runnable {
    final Rectangle target;
    final Point offset;
    final MainFrameRepositioner owner;

    MoveMouseTask(MainFrameRepositioner owner, Rectangle target, Point offset) {
        this.owner = owner;
        this.target = target;
        this.offset = offset;
    }

    public void run() {
        boolean toReshow = false;
        // While the capture frame is visible, the main frame is hidden during the move and shown
        // again at the end.
        if(owner.owner.captureFrame.isCaptureVisible()) {
            owner.owner.mainFrame.setVisible(false);
            toReshow = true;
        }
        owner.owner.mainFrame.setLocation(target.getLocation());
        Point mouse = new Point(MouseHelper.getPosition());
        mouse.x += offset.x;
        mouse.y += offset.y;
        // If a Robot cannot be created the pointer stays where it was; the frame move still
        // applies.
        try {
            new Robot().mouseMove(mouse.x, mouse.y);
        } catch (java.awt.AWTException e) {
        }

        if (owner.owner.controlFrame.isPreviewCentered()) {
            //center the webcam preview on the new bounds
            java.awt.Dimension dim = owner.owner.controlFrame.getWebCamWindow().getSize2();
            Point offset = new Point();
            // Integer division centers the window on the target: a 300x10 target at (100,200) and
            // a 160x120 window give (170,145).
            offset.x = (target.x + target.width / 2 - dim.width / 2);
            offset.y = (target.y + target.height / 2 - dim.height / 2);
            owner.owner.controlFrame.getWebCamWindow().setLocation3(offset);
        }

        if(toReshow) {
            owner.owner.mainFrame.setVisible(true);
        }
    }
}
