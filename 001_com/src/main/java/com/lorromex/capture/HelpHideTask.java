/*
 * Clears the container's showing-help flag when run; it repaints nothing itself.
 */
package com.lorromex.capture;

class HelpHideTask implements Runnable {
	final AnnotationPlayImageContainer container;
	
	HelpHideTask(AnnotationPlayImageContainer container) {
		this.container = container;
	}
	@Override
	public void run() {
		container.m_showingHelp = false;
	}
}
