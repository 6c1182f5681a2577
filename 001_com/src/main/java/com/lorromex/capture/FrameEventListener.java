/*
 * Reacts to a countdown's lifecycle during capture. Each created frame marks the session as
 * counting down and, unless the controller is paused or annotations are showing, is added to the
 * capture frame. Completion hides the control bar. Cancel removes the last added frame, starts the
 * timer and mouse tracking, and restores the bar.
 */
package com.lorromex.capture;

import com.lorromex.display.CountdownListener;
import com.lorromex.display.DraggableFrame;

class FrameEventListener implements CountdownListener
{
    final CaptureSessionController owner;

    /**
     * Only the most recent frame is kept, so cancel removes just that one.
     */
    DraggableFrame lastFrame;

    FrameEventListener(CaptureSessionController owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFrameCreated(DraggableFrame frame)
    {
        owner.session.countingDown = true;
        if (!owner.isPaused() && !owner.session.showAnnotations) {
            lastFrame = frame;
            owner.session.captureFrame.addFrame(frame);
        }
    }

    @Override
    public void onComplete()
    {
        owner.session.controlFrame.setControlsVisible(false);
    }

    @Override
    public void onCancel()
    {
        if (lastFrame != null)
            owner.session.captureFrame.removeFrame(lastFrame);
        owner.session.timer.start();
        if (owner.session.mouseState != null)
            owner.session.mouseState.start();
        // The countdown is over: the bar that it hid comes back, with its pause and done.
        owner.session.controlFrame.setControlsVisible(true);
        owner.session.countingDown = false;
        owner.captureOverlay = null;
        AnnotationTextWindow.showCurrent();
    }
}
