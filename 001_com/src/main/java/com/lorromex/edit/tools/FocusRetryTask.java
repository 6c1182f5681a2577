package com.lorromex.edit.tools;

import com.lorromex.edit.overlay.editors.text.RichTextEditorPane;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Polls until the rich text editor has focus, then fires the key event again.
 */
class FocusRetryTask implements Runnable {

    /**
     * Counts re-posts: at most 20 after the first try, then the key is dropped.
     */
    int retries;
    final KeyEvent event;


    FocusRetryTask( final TextEditStarter ownr, final KeyEvent event ) {
        this.owner = ownr;
        this.event = event;
        this.retries = 0;
    }

    final TextEditStarter owner;

	@Override
	public void run() {
		final Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if ( focusOwner instanceof RichTextEditorPane ) {
			// The key code is derived from the character because the released key is re-sent as
			// KEY_TYPED.
			final int c = KeyStroke.getKeyStroke( event.getKeyChar() ).getKeyCode();
			focusOwner.dispatchEvent( new KeyEvent( focusOwner, KeyEvent.KEY_TYPED,
					event.getWhen(), event.getModifiers(), c, event.getKeyChar() ) );
		} else if ( retries++ < 20 ) {
			// Re-queues itself rather than waiting, so the event thread can move focus between
			// tries.
			SwingUtilities.invokeLater( this );
		}
	}
}
