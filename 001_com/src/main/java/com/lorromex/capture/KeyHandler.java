/*
 * Turns zoom keys pressed with the modifier into text size changes, and an Escape release into
 * closing the container's text window.
 */
package com.lorromex.capture;

import java.awt.EventQueue;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyHandler extends KeyAdapter {
	final AnnotationPlayImageContainer container;
	
	KeyHandler(AnnotationPlayImageContainer container) {
		this.container = container;
	}

	@Override
	public void keyPressed(KeyEvent ev) {
		// Both the key and the modifier are required. Zoom-in is tested first, so a key that
		// matches both tests only enlarges the text.
		if (container.isZoomInKey(ev) && container.isModifierDown(ev)) {
        	container.increaseTextSize();
        } else if (container.isZoomOutKey(ev) && container.isModifierDown(ev)) {
        	container.decreaseTextSize();
        }
	}
	@Override
	public void keyReleased(KeyEvent ev) {
		// Closing is queued to run after this event.
		if (ev.getKeyCode() == KeyEvent.VK_ESCAPE) {
			EventQueue.invokeLater(new EscapeKeyTask(this));
        }
	}
}
