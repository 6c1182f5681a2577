/*
 * Turns one raw reading into the overlay's percentage level on the event thread, and repaints only
 * when the level changed.
 */
package com.lorromex.display;

import java.awt.Dimension;
import java.awt.Point;

class OverlayRepaintTask implements Runnable {
	final int level;
	final AudioLevelOverlay overlay;

	OverlayRepaintTask(AudioLevelOverlay audioLevelOverlay, int i) {
		overlay = audioLevelOverlay;
		level = i;
	}

	@Override
	public void run() {
		int i = overlay.level;
		// Readings under twice the low-level average count as silence, so with averageLevel 50 a
		// reading of 99 gives level 0. Otherwise the level is 100 * reading / frameSize, so 8000
		// of 32767 gives 24.
		if ((overlay.averageLevel > 0) && (level < overlay.averageLevel * 2)) {
			overlay.level = 0;
		} else {
			overlay.level = (100 * level) / overlay.frameSize;
		}
		if (i == overlay.level)
			return;
		// A tool item repaints only its region of the draggable frame and is skipped when its
		// location is unknown; a button repaints itself.
		if (overlay.source != null) {
			Point point = overlay.controlFrame.itemService
					.getItemLocation(overlay.source);
			if (point == null)
				return;
			overlay.controlFrame.renderControls();
			Dimension dimension = overlay.source.getSize3();
			overlay.controlFrame.draggableFrame.repaintRegion(point.x,
					point.y, dimension.width, dimension.height);
		} else {
			overlay.button.repaint();
		}
	}
}
