/*
 * Paints the normal playback image and, while the controller is in its pause state and has a
 * display layer, draws that layer on top of it near the bottom-left corner.
 */
package com.lorromex.capture;

import com.lorromex.PlayImageContainer;
import com.lorromex.display.ScreencastFrameDisplay;

import java.awt.Graphics;

class PauseOverlayImageContainer
extends PlayImageContainer {
    final CaptureController controller;

    PauseOverlayImageContainer(CaptureController captureController) {
        this.controller = captureController;
    }

    @Override
    public void paint(Graphics graphics) {
        if (graphics == null) {
            return;
        }
        super.paint(graphics);
        if (this.controller.m_p.displayLayer != null && this.controller.m_p.stateHolder.getState() == ScreencastFrameDisplay.State.pause) {
            // A 10-pixel margin from the left and bottom: with height 480 and a 60-pixel layer, n
            // is 410, so the layer covers y 410 to 470. Translating back afterwards restores the
            // origin for later painting.
            int n = this.getHeight() - this.controller.m_p.displayLayer.getSize().height - 10;
            graphics.translate(10, n);
            this.controller.m_p.displayLayer.paint(graphics);
            graphics.translate(-10, -n);
        }
    }
}
