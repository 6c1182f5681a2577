/*
 * Keeps the main frame on a screen after a drag by snapping it to a screen-fitted strip along one
 * edge of the control bar or of the capture frame, and shifting the mouse by that edge's size.
 * onDragEnded picks the strip, moveFrameTo throttles the move and queues a MoveMouseTask on the
 * event dispatch thread, and onDragUpdated schedules a WebCamRepositionTask. lastBounds and
 * lastMoveTime carry over from one drag to the next on this listener.
 */
package com.lorromex.capture;

import com.lorromex.common.DelayedRunner;
import com.lorromex.common.Logger3;
import com.lorromex.common.ScreenUtils;
import com.lorromex.display.DraggableFrame;
import com.lorromex.display.NoOpFrameListener;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;

class MainFrameRepositioner extends NoOpFrameListener {
    final Rectangle initialBounds;
    /**
     * Strip last chosen in the capture-visible branch; it starts as initialBounds and stops the
     * same strip from being chosen twice in a row.
     */
    Rectangle lastBounds;

    /**
     * Time in milliseconds of the last accepted move; 0 lets the first move through.
     */
    long lastMoveTime;
    final CaptureSession owner;

    MainFrameRepositioner(CaptureSession owner, Rectangle initialBounds) {
        this.owner = owner;
        this.initialBounds = initialBounds;
        lastBounds = initialBounds;
        lastMoveTime = 0L;
    }

    @Override
    public void onDragEnded(DraggableFrame v, boolean b) {
        // With the capture frame hidden, the control bar's edges are tried top, bottom, left,
        // right as strips 10 pixels thick; the first strip that fitToScreen returns non-null and
        // that differs from the main frame's fitted bounds wins. For a bar at (100,200) sized
        // 300x40 the strips are (100,200,300,10), (100,230,300,10), (100,200,10,40) and
        // (390,200,10,40), with mouse shifts (0,-40), (0,40), (-300,0) and (300,0).
        if(!owner.captureFrame.isCaptureVisible()) {
            Rectangle mainframeBounds = ScreenUtils.fitToScreen(owner.mainFrame.getBounds());
            Rectangle controlbarBounds = new Rectangle(owner.controlFrame.getControlLocation(), owner.controlFrame.getControlSize());

            Rectangle newBounds = ScreenUtils.fitToScreen(new Rectangle(controlbarBounds.getLocation(), new java.awt.Dimension(controlbarBounds.width, 10)));
            if (newBounds != null && !mainframeBounds.equals(newBounds)) {
                moveFrameTo(newBounds, new Point(0, -controlbarBounds.height));
                return;
            }
            newBounds = ScreenUtils.fitToScreen(new Rectangle(controlbarBounds.x, controlbarBounds.y + (controlbarBounds.height - 10), controlbarBounds.width, 10));
            if (newBounds != null && !mainframeBounds.equals(newBounds)) {
                moveFrameTo(newBounds, new Point(0, controlbarBounds.height));
                return;
            }
            newBounds = ScreenUtils.fitToScreen(new Rectangle(controlbarBounds.x, controlbarBounds.y, 10, controlbarBounds.height));
            if (newBounds != null && !mainframeBounds.equals(newBounds)) {
                moveFrameTo(newBounds, new Point(-controlbarBounds.width, 0));
                return;
            }
            newBounds = ScreenUtils.fitToScreen(new Rectangle(controlbarBounds.x + (controlbarBounds.width - 10), controlbarBounds.y, 10, controlbarBounds.height));
            if (newBounds != null && !mainframeBounds.equals(newBounds)) {
                moveFrameTo(newBounds, new Point(controlbarBounds.width, 0));
            }
        } else {
            // With the capture frame visible, nothing happens unless its bounds don't fit a
            // screen; the same four strips are then checked against lastBounds instead of the main
            // frame.
            Rectangle crframeBounds = owner.captureFrame.getCaptureBounds();
            if (ScreenUtils.fitToScreen(crframeBounds) == null) {
                //crframe not fully on a screen - try each of its edges
                Rectangle newBounds = ScreenUtils.fitToScreen(new Rectangle(crframeBounds.getLocation(), new java.awt.Dimension(crframeBounds.width, 10)));
                if (newBounds != null && !lastBounds.equals(newBounds)) {
                    moveFrameTo(newBounds, new Point(0, -crframeBounds.height));
                    // lastBounds is updated even when moveFrameTo dropped the move because of its
                    // one-second limit.
                    lastBounds = newBounds;
                    return;
                }
                newBounds = ScreenUtils.fitToScreen(new Rectangle(crframeBounds.x, crframeBounds.y + (crframeBounds.height - 10), crframeBounds.width, 10));
                if (newBounds != null && !lastBounds.equals(newBounds)) {
                    moveFrameTo(newBounds, new Point(0, crframeBounds.height));
                    lastBounds = newBounds;
                    return;
                }
                newBounds = ScreenUtils.fitToScreen(new Rectangle(crframeBounds.x, crframeBounds.y, 10, crframeBounds.height));
                if (newBounds != null && !lastBounds.equals(newBounds)) {
                    moveFrameTo(newBounds, new Point(-crframeBounds.width, 0));
                    lastBounds = newBounds;
                    return;
                }
                newBounds = ScreenUtils.fitToScreen(new Rectangle(crframeBounds.x + (crframeBounds.width - 10), crframeBounds.y, 10, crframeBounds.height));
                if (newBounds != null && !lastBounds.equals(newBounds)) {
                    moveFrameTo(newBounds, new Point(crframeBounds.width, 0));
                    lastBounds = newBounds;
                }
            }
        }
    }

    private void moveFrameTo(final Rectangle newBounds, final Point adjustMouse) {
        // Moves within 1000 ms of the last accepted one are dropped, not delayed; the timestamp is
        // set before queuing, so it marks when the move was requested.
        if(System.currentTimeMillis() - lastMoveTime < 1000L) {
            return; //dont let it move more than once a second
        }
        lastMoveTime = System.currentTimeMillis();

        Logger3.info((Object) ("Repositioning for new bounds: " + newBounds + " move mouse: " + adjustMouse));
        EventQueue.invokeLater(new MoveMouseTask(this, newBounds, adjustMouse));
    }

    @Override
    public void onDragUpdated(DraggableFrame v, boolean b) {
        // Each drag update schedules a WebCamRepositionTask through DelayedRunner with a 500 ms
        // delay.
        DelayedRunner.runAfterDelay(500, new WebCamRepositionTask(this));
    }
}
