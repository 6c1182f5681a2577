/*
 * Image listener that, on resize, logs the new size and refreshes the image only when paused. It
 * then lays out and refreshes the controls and paints the component at once through its own
 * Graphics.
 */
package com.lorromex.display;

import com.lorromex.ImageListener;
import com.lorromex.common.Logger;

import java.awt.Graphics;

class ResizeHandler implements ImageListener
    {
    final PlayerControls controls;

    ResizeHandler(PlayerControls controls)
        {
        this.controls = controls;
        }

    public void onResize()
        {
        Logger.info((Object) ("Resizing PlayerControls - size:" + controls.controller.getComponent().getWidth() + "x" + controls.controller.getComponent().getHeight()));
        if (controls.settings.getState() == ScreencastFrameDisplay.State.pause)
            controls.image.refresh();
        // The container is laid out before the bar is refreshed, and the bar is then painted
        // synchronously.
        controls.layoutContainer();
        controls.refresh();
        // getGraphics returns null when the component is not displayable, hence the guarded
        // dispose.
        Graphics g = controls.controller.getComponent().getGraphics();
        controls.controller.getComponent().paint(g);
        if (g != null)
            g.dispose();
        }
    }
