/*
 * Each tick of TextAnnotationListener's 750 ms zoom timer redraws the current undo step, then
 * redraws the pending text annotation with the toggle flipped.
 */
package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CursorTimerAction implements ActionListener {
	final TextAnnotationListener listener;

	CursorTimerAction(TextAnnotationListener listener) {
		this.listener = listener;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		listener.container.redrawStep(listener.container.m_currentUndo);
		listener.toggleAndDraw(listener.pendingAnnotation);
	}
}
