package com.lorromex;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Moves the player's web cam by dragging it, and resizes it (keeping its aspect) by dragging its
 * bottom right 20 pixel corner. The area is kept in source pixels inside the source image; on
 * release the web cam area listener gets it.
 */
class WebCamAreaNoSwingMouseHandler extends MouseAdapter {
	private static final int MIN_WIDTH = 40;

	final PlayImageContainerNoSwing container;
	/** Panel point where the drag started and the source area at that time; null while idle. */
	private int startX, startY;
	private Rectangle startArea;
	private boolean resizing;

	WebCamAreaNoSwingMouseHandler(PlayImageContainerNoSwing container) {
		this.container = container;
	}

	/** The web cam's area on the panel, or null while no web cam is shown. */
	private Rectangle shownArea() {
		if (!container.m_showWebCam || container.m_imageWC == null || container.m_wcRealArea == null)
			return null;
		return container.getWebCamBounds();
	}

	private static boolean inCorner(Rectangle r, int x, int y) {
		return r.contains(x, y) && x >= r.x + r.width - 20 && y >= r.y + r.height - 20;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		Rectangle r = shownArea();
		int type = Cursor.DEFAULT_CURSOR;
		if (r != null && inCorner(r, e.getX(), e.getY()))
			type = Cursor.SE_RESIZE_CURSOR;
		else if (r != null && r.contains(e.getX(), e.getY()))
			type = Cursor.MOVE_CURSOR;
		if (container.getCursor().getType() != type)
			container.setCursor(Cursor.getPredefinedCursor(type));
	}

	@Override
	public void mousePressed(MouseEvent e) {
		Rectangle r = shownArea();
		if (r == null || !r.contains(e.getX(), e.getY()))
			return;
		resizing = inCorner(r, e.getX(), e.getY());
		startX = e.getX();
		startY = e.getY();
		startArea = new Rectangle(container.m_wcRealArea);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (startArea == null || container.m_origSize == null)
			return;
		Rectangle area = container.m_wcRealArea;
		int dx = (int) ((e.getX() - startX) / container.m_scale);
		int dy = (int) ((e.getY() - startY) / container.m_scale);
		if (resizing) {
			float ratio = startArea.width * 1f / startArea.height;
			int width = Math.max(MIN_WIDTH, Math.min(startArea.width + dx, container.m_origSize.width - area.x));
			int height = (int) (width / ratio);
			if (area.y + height > container.m_origSize.height) {
				height = container.m_origSize.height - area.y;
				width = (int) (height * ratio);
			}
			area.width = width;
			area.height = height;
			container.m_imageWCDropShadow = null;
		} else {
			area.x = Math.max(0, Math.min(container.m_origSize.width - area.width, startArea.x + dx));
			area.y = Math.max(0, Math.min(container.m_origSize.height - area.height, startArea.y + dy));
		}
		container.m_needsFullDraw = true;
		// scales the web cam image to the new area and redraws
		container.setWebCamFrame(new TimedImage(container.m_imageFullSizeWC, container.m_lastFramePos));
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (startArea == null)
			return;
		boolean changed = !startArea.equals(container.m_wcRealArea);
		startArea = null;
		resizing = false;
		if (changed && container.m_webCamAreaListener != null)
			container.m_webCamAreaListener.onWebCamAreaChanged(container.m_wcRealArea);
	}
}
