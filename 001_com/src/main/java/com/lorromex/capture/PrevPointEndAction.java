/*
 * Centers the zoom on the container's previous point with the flag set to false;
 * PrevPointStartAction makes the same call with true.
 */
package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrevPointEndAction implements ActionListener {
	final AnnotationPlayImageContainer container;
	
	PrevPointEndAction(AnnotationPlayImageContainer container) {
		this.container = container;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		container.centerZoomOn(container.prevPt, false);
	}
}
