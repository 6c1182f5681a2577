/*
 * Draggable frame that treats its highlight rectangle as a click-through zone. A press inside that
 * rectangle hides all of the owner's frames instead of starting a drag. Hovering there shows the
 * default cursor, and hovering anywhere else shows the move cursor.
 */
package com.lorromex.display;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

class CursorAwareFrame extends DraggableFrame {
	final CaptureFrame owner;
	final Rectangle highlightRect;

	CursorAwareFrame(CaptureFrame owner, Frame parent, Point location, TiledBackground background,
			Rectangle highlightRect) {
		super(parent, location, background);
		this.owner = owner;
		this.highlightRect = highlightRect;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (highlightRect != null && highlightRect.contains(e.getPoint()))
			owner.setFramesVisible(false);
		else
			super.mousePressed(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// The release reaches the drag logic only while the owner's selection frame is visible.
		if (owner.selectionFrame.isWindowVisible())
			super.mouseReleased(e);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		if (highlightRect != null && highlightRect.contains(e.getPoint()))
			setCursor2(Cursor.getDefaultCursor());
		else
			setCursor2(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		super.mouseMoved(e);
	}
}
