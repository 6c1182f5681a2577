package com.lorromex.display;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;

/**
 * A draggable overlay window drawn by its subclass's paint, which can tell whether the mouse
 * hovers over it.
 */
public class OverlayWindow extends DraggableFrame implements ToolWindow {

	private boolean hovered;

	public OverlayWindow(Frame owner, Dimension size, Point location, Background background) {
		super(owner, size, location, background);
	}

	public int getOverlayWidth() {
		return getWidth2();
	}

	public int getOverlayHeight() {
		return getHeight2();
	}

	public boolean isHovered() {
		return hovered;
	}

	/** The hovered look follows the mouse over the window; it is drawn again on a change. */
	public void setHovered(boolean hovered) {
		if (this.hovered != hovered) {
			this.hovered = hovered;
			repaintWindow();
		}
	}
}
