/*
 * On every resize, passes the container's current image back through setImage and repaints, so the
 * image is set up again for the new component size.
 */
package com.lorromex.capture;

import com.lorromex.common.Logger3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeReplayListener extends ComponentAdapter {
	final AnnotationPlayImageContainer container;
	
	ResizeReplayListener(AnnotationPlayImageContainer container) {
		this.container = container;
	}
	@Override
	public void componentResized(ComponentEvent e) {
		Logger3.info("Replaying image after resize.");
		container.setImage(container.m_currentImage);
		container.repaint();
	}
}
