package com.lorromex.common.focus;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

/**
 * Global AWTEventListener that gives SOM back its focus when the user presses
 * ESC.
 */
final class EscapeKeyListener implements AWTEventListener {
	public void eventDispatched(AWTEvent event) {
		final KeyEvent ke = (KeyEvent) event;
		// Reacts to the press only, so a single ESC triggers one task and not one for each key
		// event.
		if ( ke.getID() == KeyEvent.KEY_PRESSED && ke.getKeyCode() == KeyEvent.VK_ESCAPE ) {
            // Deferred so that other handlers get the chance to consume the key first.
            SwingUtilities.invokeLater(new EscapeConsumeTask(this, ke));
        }
    }
}
