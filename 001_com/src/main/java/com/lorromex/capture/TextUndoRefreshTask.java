/*
 * Redraws the newest undo snapshot and asks for a full repaint, unless the container is zoomed.
 */
package com.lorromex.capture;

class TextUndoRefreshTask implements Runnable {
	final TextAnnotationListener listener;
	
	TextUndoRefreshTask(TextAnnotationListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		if (listener.container.m_zoom != null) {
			return;
		}
		// Needs a non-empty undo list whose last entry is an AnnotationSnapshot; an empty list
		// throws IndexOutOfBoundsException.
		AnnotationSnapshot previousUndo = (AnnotationSnapshot)listener.container.m_undos.get(listener.container.m_undos.size() - 1);
		listener.container.redrawStep(previousUndo);
		listener.container.m_needsFullDraw = true;
		listener.container.repaint();
	}
}
