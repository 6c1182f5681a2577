package com.lorromex;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Moves the web cam by dragging it. The area stays on the displayed image; on release the new
 * area, in source pixels, goes to the web cam area listener.
 */
class WebCamHandler extends MouseAdapter implements ComponentHandler {
	final PlayImageContainer container;
	/** Where in the area the drag started; null while not dragging. */
	Point grab;

	WebCamHandler(PlayImageContainer container) {
		this.container = container;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		Rectangle area = MouseHandler.webCamArea(container);
		if (area == null || !area.contains(e.getX(), e.getY()) || MouseHandler.inResizeCorner(area, e.getX(), e.getY()))
			return;
		grab = new Point(e.getX() - area.x, e.getY() - area.y);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		Rectangle area = MouseHandler.webCamArea(container);
		if (grab == null || area == null)
			return;
		int minX = container.m_scaleX;
		int minY = container.m_scaleY;
		int maxX = minX + (int) (container.m_origSize.width * container.m_scale) - area.width;
		int maxY = minY + (int) (container.m_origSize.height * container.m_scale) - area.height;
		area.x = Math.max(minX, Math.min(maxX, e.getX() - grab.x));
		area.y = Math.max(minY, Math.min(maxY, e.getY() - grab.y));
		container.m_needsFullDraw = true;
		container.redrawOffScreen();
		container.repaint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (grab == null)
			return;
		grab = null;
		commit(container);
	}

	/** Hands the area, in source pixels, to the listener and sets it again from there. */
	static void commit(PlayImageContainer c) {
		if (c.m_wcArea == null)
			return;
		Rectangle source = new Rectangle(
				(int) ((c.m_wcArea.x - c.m_scaleX) / c.m_scale),
				(int) ((c.m_wcArea.y - c.m_scaleY) / c.m_scale),
				(int) (c.m_wcArea.width / c.m_scale),
				(int) (c.m_wcArea.height / c.m_scale));
		if (c.m_webCamAreaListener != null)
			c.m_webCamAreaListener.webCamAreaChanged(source);
		c.setWebCamArea(source);
		c.m_needsFullDraw = true;
		c.setFrame(new ImageFrame(c.m_imageFullSizeWC, 0));
	}
}
