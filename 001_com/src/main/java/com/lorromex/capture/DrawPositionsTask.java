package com.lorromex.capture;

import com.lorromex.Annotation;

class DrawPositionsTask implements Runnable {
	final AnnotationPlayImageContainer container;
	final Runnable next;

	DrawPositionsTask(AnnotationPlayImageContainer paramAnnotationPlayImageContainer, Runnable next) {
		container = paramAnnotationPlayImageContainer;
		this.next = next;
	}

	@Override
	public void run() {
		// The clear and reset go into the current mark before advancing, and then the continuation
		// runs.
		container.currentMark().obj.add(Annotation.createClear());
		container.currentMark().obj.add(Annotation.createReset());
		container.m_drawPositions.advance();

		this.next.run();
	}
}
