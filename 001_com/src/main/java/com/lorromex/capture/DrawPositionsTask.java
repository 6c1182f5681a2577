/*
 * Appends a clear marker and a zoom with a null rectangle to the current mark's annotation list,
 * saves the positions, then runs the next task.
 */
package com.lorromex.capture;

import com.lorromex.Annotation;

import java.util.List;

class DrawPositionsTask implements Runnable {
	final AnnotationPlayImageContainer container;
	final Runnable next;

	DrawPositionsTask(AnnotationPlayImageContainer container, Runnable next) {
		this.container = container;
		this.next = next;
	}

	@Override
	public void run() {
		((List) container.currentMark().obj).add(Annotation.clearMarker());
		((List) container.currentMark().obj).add(Annotation.zoom(null));
		container.m_drawPositions.save();

		this.next.run();
	}
}
