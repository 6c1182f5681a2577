package com.lorromex;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Draws the mouse of a player frame (a TimedData whose data is a CapturedMouseEvent): the cursor,
 * its highlight and its click rings, each of which can be switched off.
 */
public class MiniDrawRenderer extends CursorRenderer {

	public void setShowClicks(boolean show) {
		setClickEffectsEnabled(show);
	}

	public void setShowHalo(boolean show) {
		setHighlightEnabled(show);
	}

	public void setShowHighlight(boolean show) {
		setHighlightEnabled(show);
	}

	public void setShowMouse(boolean show) {
		setVisible(show);
	}

	public void setShowCursor(boolean show) {
		setVisible(show);
	}

	/** Forgets the running click animation before a fresh draw. */
	public void reset() {
		invalidate();
	}

	/** The area the cursor covers, grown by margin; null when nothing is drawn. */
	public Rectangle getCursorBounds(TimedData mouse, int margin) {
		return getCursorBoundsAt(toMouse(mouse), margin);
	}

	/** The area of the highlight and click rings; null when none shows. */
	public Rectangle getClickBounds(TimedData mouse) {
		return getEffectBounds(toMouse(mouse));
	}

	public void draw(Graphics2D g, TimedData mouse) {
		draw(g, toMouse(mouse));
	}

	/** The event as the mouse state the cursor renderer draws, at the frame's time. */
	static TimedValue toMouse(TimedData mouse) {
		if (mouse != null && mouse.getData() instanceof MouseState) {
			return new CapturedMouse((MouseState) mouse.getData(), mouse.getPosition());
		}
		if (mouse == null || !(mouse.getData() instanceof CapturedMouseEvent)) {
			return null;
		}
		CapturedMouseEvent e = (CapturedMouseEvent) mouse.getData();
		MouseState state = new MouseState(e.x, e.y, e.buttonAction, e.window);
		state.items = e.details;
		state.size = e.size;
		state.isScaled = e.scaled;
		state.scaleFactor = e.scaleFactor;
		return new CapturedMouse(state, mouse.getPosition());
	}
}
