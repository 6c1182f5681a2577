/*
 * Centers the zoom on the container's previous point with the flag set to true; PrevPointEndAction
 * makes the same call with false.
 */
package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrevPointStartAction implements ActionListener {
	final AnnotationPlayImageContainer container;
	
	PrevPointStartAction(AnnotationPlayImageContainer container) {
		this.container = container;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		container.centerZoomOn(container.prevPt, true);
	}
}
