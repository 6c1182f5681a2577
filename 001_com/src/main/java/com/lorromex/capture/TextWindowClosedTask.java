package com.lorromex.capture;

class TextWindowClosedTask implements Runnable {
	final AnnotationPlayImageContainer container;
	
	TextWindowClosedTask(AnnotationPlayImageContainer container) {
		this.container = container;
	}

	@Override
	public void run() {
		container.m_textWindowJustClosed = false;
		// Pauses capture only when no text window is open and no button is pressed.
		if ((container.m_textWindow == null) && (container.pressedButton == null)) {
			container.setCapturePaused(true);
		}
	}
}
