package com.lorromex.editor.body;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Drags out the area of the screenshot: a press starts the selection, a drag spans it from there
 * to the pointer. The selection is kept in image pixels, inside the image.
 */
class SelectionMouseHandler extends MouseAdapter {
	final ShotCanvas canvas;
	Point anchor;

	SelectionMouseHandler(ShotCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (canvas.m_origSize == null)
			return;
		anchor = toImage(e.getPoint());
		canvas.body.selection = new Rectangle(anchor);
		canvas.repaint();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (anchor == null)
			return;
		Point p = toImage(e.getPoint());
		canvas.body.selection = new Rectangle(Math.min(anchor.x, p.x), Math.min(anchor.y, p.y),
				Math.abs(p.x - anchor.x), Math.abs(p.y - anchor.y));
		canvas.repaint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// A click without a drag leaves no area: the whole image is taken.
		if (anchor != null && canvas.body.selection != null && canvas.body.selection.isEmpty())
			canvas.body.selection = null;
		anchor = null;
		canvas.repaint();
	}

	/** The view point in image pixels, kept inside the image. */
	private Point toImage(Point viewPoint) {
		int x = (int) ((viewPoint.x - canvas.m_scaleX) / canvas.m_scale);
		int y = (int) ((viewPoint.y - canvas.m_scaleY) / canvas.m_scale);
		x = Math.max(0, Math.min(x, canvas.m_origSize.width - 1));
		y = Math.max(0, Math.min(y, canvas.m_origSize.height - 1));
		return new Point(x, y);
	}
}
