/*
 * Calls the container's undo each time the action fires; the event's source and details are not
 * read.
 */
package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ContainerTickAction implements ActionListener {
	final AnnotationPlayImageContainer container;
	
	ContainerTickAction(AnnotationPlayImageContainer container) {
		this.container = container;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		container.undo();
	}
}
