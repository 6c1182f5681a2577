/*
 * Records where the webcam panel sits whenever it is dragged during capture; it is built on
 * ChainedFrameListener with another listener passed in. The panel's relative origin is stored
 * against the session's current timeline position in the capture state. For example, a drag that
 * ends when the position is 12000 saves the new origin at 12000.
 */
package com.lorromex.capture;

import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.common.CaptureState;
import com.lorromex.common.CaptureState.CaptureWebcamWithScreenType;
import com.lorromex.common.Logger3;
import com.lorromex.display.ChainedFrameListener;
import com.lorromex.display.DraggableFrame;
import com.lorromex.display.DraggableFrameListener;
import com.lorromex.display.PreviewWindow;
import com.lorromex.display.ScreencastFrameDisplay.State;

import java.awt.Point;

class WebcamMoveListener extends ChainedFrameListener
{
    final PreviewWindow webcamPanel;
    final CaptureSessionController owner;

    WebcamMoveListener(CaptureSessionController owner, DraggableFrameListener listener, PreviewWindow webcamPanel) {
        super(listener);
        this.owner  = owner;
        this.webcamPanel = webcamPanel;
    }

    /**
     * Update the webcam's relative location in the timeline after it moves.
     */
    @Override
    public void afterFrameMoved(DraggableFrame frame, boolean changed) {
        // Only moves made while the display is capturing are recorded; in any other state nothing
        // is logged or saved.
        if (owner.session.frameDisplay.getState() == ScreencastFrameDisplay.State.capture) {
            if (owner.session.controlFrame.getCaptureType() == CaptureState.CaptureWebcamWithScreenType.big) {
                Logger3.info((Object) "Ignoring webcam loc move since we're in big mode.");
                return;
            }

            Point newPos = webcamPanel.getRelativeOrigin();
            long pos = owner.session.currentPosition;
            Logger3.info((Object) ("Capturing webcam loc after move at pos: " + pos + " = " + newPos));
            owner.session.captureState.setWebCamLocation(pos, newPos);
        }
    }
}
