/*
 * Runs after the player controls resize. It logs the new size, reapplies the skin only while
 * paused, and lays out controls and background again. It then paints the canvas at once, disposing
 * the graphics context even if painting throws.
 */
package com.lorromex.display;

import com.lorromex.Finishable;
import com.lorromex.common.Log;

import java.awt.Graphics;

class ResizeHandler implements Finishable {

	final PlayerControls controls;

	ResizeHandler(PlayerControls controls) {
		this.controls = controls;
	}

	public void finish() {
		Log.info("Resizing PlayerControls - size:" + controls.panel.getWidth() + "x" + controls.panel.getHeight());
		if(controls.settings.getState() == ScreencastFrameDisplay.State.pause) // only set skin while it's paused
			controls.controller.setSkin(controls.skin,false);
		controls.relayoutControls();
		controls.relayoutBackground();
		Graphics g = controls.canvas.getGraphics();
		try {
			controls.canvas.paint(g);
		} finally {
			if(g != null)
				g.dispose();
		}
	}

}
