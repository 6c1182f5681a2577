package com.lorromex.edit.tools;

import com.lorromex.edit.overlay.editors.text.RichTextEditorPane;
import com.lorromex.edit.overlay.overlays.TextOverlay;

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


    FocusRetryTask( final TextEditStarter owner, final KeyEvent event ) {
        this.owner = owner;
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
			// Keys typed while the editor opened may have replaced the prompt first: the first key
			// goes before them and the caret stays after them.
			final RichTextEditorPane pane = (RichTextEditorPane) focusOwner;
			final int typedAhead = pane.getText().equals( TextOverlay.getDefaultText() ) ? -1 : pane.getCaretPosition();
			if ( typedAhead >= 0 ) pane.setCaretPosition( 0 );
			focusOwner.dispatchEvent( new KeyEvent( focusOwner, KeyEvent.KEY_TYPED,
					event.getWhen(), event.getModifiers(), c, event.getKeyChar() ) );
			if ( typedAhead >= 0 ) pane.setCaretPosition( Math.min( typedAhead + 1, pane.getDocument().getLength() ) );
		} else if ( retries++ < 20 ) {
			// Re-queues itself rather than waiting, so the event thread can move focus between
			// tries.
			SwingUtilities.invokeLater( this );
		}
	}
}
