package com.lorromex.capture;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

class DelayedMouseClickTask implements Runnable {
	final MouseEvent event;
	final AnnotationPlayImageContainer container;

	DelayedMouseClickTask(AnnotationPlayImageContainer container, MouseEvent event) {
		this.container = container;
		this.event = event;
	}
	@Override
	public void run() {
		// Converts the click to image coordinates, then removes the zoom offset before opening the
		// text window there.
		Point pt = new Point(container.toImageCoord(event.getX()), container.toImageCoord(event.getY()));
		pt = container.zoomToImagePoint(pt);
		container.openTextWindowAt(pt);
		// Drops the reference to this finished delayed click.
		container.startSingleClickTextAreaTimer = null;
	}
}
