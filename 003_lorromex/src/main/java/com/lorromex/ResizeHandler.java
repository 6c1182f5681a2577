package com.lorromex;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Resizes the web cam by dragging its bottom right corner; the web cam keeps its aspect ratio and
 * stays on the displayed image. On release the new area goes to the web cam area listener.
 */
class ResizeHandler extends MouseAdapter implements ComponentHandler {
	private static final int MIN_WIDTH = 40;

	final PlayImageContainer container;
	boolean resizing;

	ResizeHandler(PlayImageContainer container) {
		this.container = container;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		Rectangle area = MouseHandler.webCamArea(container);
		resizing = area != null && MouseHandler.inResizeCorner(area, e.getX(), e.getY());
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		Rectangle area = MouseHandler.webCamArea(container);
		if (!resizing || area == null || container.m_imageFullSizeWC == null)
			return;
		float ratio = container.m_imageFullSizeWC.getWidth() * 1f / container.m_imageFullSizeWC.getHeight();
		int right = container.m_scaleX + (int) (container.m_origSize.width * container.m_scale);
		int bottom = container.m_scaleY + (int) (container.m_origSize.height * container.m_scale);
		int width = Math.max(MIN_WIDTH, Math.min(e.getX() - area.x, right - area.x));
		int height = (int) (width / ratio);
		if (area.y + height > bottom) {
			height = bottom - area.y;
			width = (int) (height * ratio);
		}
		area.width = width;
		area.height = height;
		// the shadow is rebuilt at the new size, and the web cam image is scaled to it
		container.m_imageWCDropShadow = null;
		container.m_needsFullDraw = true;
		container.setFrame(new ImageFrame(container.m_imageFullSizeWC, 0));
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (!resizing)
			return;
		resizing = false;
		WebCamHandler.commit(container);
	}
}
