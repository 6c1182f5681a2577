package com.lorromex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Hands the player's mouse events to its cursor, web cam move and web cam resize handlers. */
class ContainerMouseListener extends MouseAdapter {
	final ComponentHandler[] handlers;

	ContainerMouseListener(PlayImageContainer container) {
		handlers = new ComponentHandler[] { container.createMouseHandler(), container.createWebCamHandler(),
				container.createResizeHandler() };
	}

	@Override
	public void mousePressed(MouseEvent e) {
		for (ComponentHandler h : handlers)
			h.mousePressed(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		for (ComponentHandler h : handlers)
			h.mouseReleased(e);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		for (ComponentHandler h : handlers)
			h.mouseDragged(e);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		for (ComponentHandler h : handlers)
			h.mouseMoved(e);
	}
}
