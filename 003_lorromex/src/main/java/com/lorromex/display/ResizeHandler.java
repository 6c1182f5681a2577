package com.lorromex.display;

import com.lorromex.ImageListener;
import com.lorromex.common.Logger;

class ResizeHandler implements ImageListener
    {
    final PlayerControls controls;

    ResizeHandler(PlayerControls controls)
        {
        this.controls = controls;
        }

    public void onResize()
        {
        Logger.info((Object) ("Resizing PlayerControls - size:" + controls.controlsPanel.getWidth() + "x" + controls.controlsPanel.getHeight()));
        // Only a paused display has its current frame redrawn at the new size.
        if (controls.frameDisplay.getState() == ScreencastFrameDisplay.State.pause)
            controls.frameView.updateFrame(controls.currentFrame, false);
        // Layout comes before positioning, and the canvas is then painted synchronously.
        controls.layoutControls();
        controls.positionControls();
        controls.canvas.paint(controls.canvas.getGraphics());
        }
    }
