package com.lorromex;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Draws the recorded mouse over exported or played frames (cursor, clicks and highlight, each of
 * which can be switched off) and tells which area of the frame the drawing covers, so the pixels
 * under it can be saved and put back before the next frame.
 */
public class FrameDiffer extends MiniDrawRenderer {

	/** Whether the cursor itself is drawn. */
	public void setPixelDiffing(boolean draw) {
		setShowMouse(draw);
	}

	/** Whether the click rings are drawn. */
	public void setMouseDiffing(boolean draw) {
		setShowClicks(draw);
	}

	/** Whether the highlight under the pointer is drawn. */
	public void setOverlayDiffing(boolean draw) {
		setShowHalo(draw);
	}

	public void setDrawClicks(boolean draw) {
		setShowClicks(draw);
	}

	public void setDrawHighlight(boolean draw) {
		setShowHighlight(draw);
	}

	/** The area the cursor image of the frame covers; null when no cursor is drawn. */
	public Rectangle diffPixels(MediaFrame mouse) {
		return getCursorBounds(mouse, 0);
	}

	/** The area of the highlight and click rings at the time; null when none shows. */
	public Rectangle diffMouse(MediaFrame mouse, long time) {
		return getEffectBounds(toMouse(mouse), time);
	}

	public void paint(Graphics2D g, MediaFrame mouse, long time) {
		paint(g, toMouse(mouse), time);
	}

	public void drawMouse(Graphics2D g, MediaFrame mouse) {
		draw(g, mouse);
	}
}
