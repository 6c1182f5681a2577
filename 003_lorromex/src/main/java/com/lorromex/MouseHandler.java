package com.lorromex;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows which web cam action a press would start: the resize cursor over the web cam's bottom
 * right corner, the move cursor over the rest of it, the default cursor elsewhere. The resize
 * handle is drawn while the cursor is not the default one, so a change redraws the player.
 */
class MouseHandler extends MouseAdapter implements ComponentHandler {
	final PlayImageContainer container;

	MouseHandler(PlayImageContainer container) {
		this.container = container;
	}

	/** The web cam area on the panel, or null while no web cam is shown. */
	static Rectangle webCamArea(PlayImageContainer c) {
		return c.m_showWebCam && c.m_imageWC != null ? c.m_wcArea : null;
	}

	/** The 20 pixel corner where the resize handle is drawn. */
	static boolean inResizeCorner(Rectangle area, int x, int y) {
		return area.contains(x, y) && x >= area.x + area.width - 20 && y >= area.y + area.height - 20;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		Rectangle area = webCamArea(container);
		int type = Cursor.DEFAULT_CURSOR;
		if (area != null && inResizeCorner(area, e.getX(), e.getY()))
			type = Cursor.SE_RESIZE_CURSOR;
		else if (area != null && area.contains(e.getX(), e.getY()))
			type = Cursor.MOVE_CURSOR;
		if (container.getCursor().getType() == type)
			return;
		container.setCursor(Cursor.getPredefinedCursor(type));
		container.m_needsFullDraw = true;
		container.redrawOffScreen();
		container.repaint();
	}
}
