/*
 * Play container that paints the capture UI: it stops recording once the session reaches its end
 * and draws the capture overlay's component over the frame.
 */
package com.lorromex.capture;

import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.PlayImageContainer;
import com.lorromex.display.ScreencastFrameDisplay.State;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

class CaptureUiPlayContainer extends PlayImageContainer
{
    final CaptureSessionController owner;

    CaptureUiPlayContainer(CaptureSessionController owner)
    {
        this.owner = owner;
    }

    @Override
    public void paint(Graphics g)
    {
        if (g == null)
            return;
        
        if (this.owner.isRecording() && this.owner.session.hasReachedEnd()) 
        {
            // The stop is posted to the event queue rather than run during paint. It can be posted
            // again on each repaint while recording and at the end.
            EventQueue.invokeLater(new StopCaptureRunnable(this));
        }
        super.paint(g);
        // The overlay is painted after super.paint so it lies on top, and it is skipped while the
        // frame display is in the play state.
        if (this.owner.captureOverlay != null && this.owner.session.frameDisplay.getState() != ScreencastFrameDisplay.State.play)
        {
            Component countdown = this.owner.captureOverlay.getComponent();
            Rectangle bounds = countdown.getBounds();
            // A copy of the graphics is moved to the overlay's bounds, antialiased, prepared by
            // the overlay and then disposed, so the caller's graphics stay unchanged.
            Graphics2D g2 = (Graphics2D)g.create();
            g2.translate(bounds.x, bounds.y);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            this.owner.captureOverlay.prepareGraphics(g2);
            countdown.paint(g2);
            g2.dispose();
        }
    }
}
