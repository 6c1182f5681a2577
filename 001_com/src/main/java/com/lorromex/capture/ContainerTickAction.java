package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ContainerTickAction implements ActionListener {
	final AnnotationPlayImageContainer container;
	
	ContainerTickAction(AnnotationPlayImageContainer paramAnnotationPlayImageContainer) {
		container = paramAnnotationPlayImageContainer;
	}
	@Override
	public void actionPerformed(ActionEvent paramActionEvent) {
		// Each action event runs one undo on the container.
		container.undo();
	}
}
