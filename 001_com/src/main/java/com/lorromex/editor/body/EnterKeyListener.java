package com.lorromex.editor.body;

import com.lorromex.display.EditButton;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Listens for the Enter key to trigger the primary action of the
 * associated {@link EditButton}.
 */
class EnterKeyListener extends KeyAdapter {
    final Edit2ShotBody body;
    final EditButton button;

    /**
     * Creates a listener that triggers the given button.
     *
     * @param body the owning body
     * @param button the button to trigger on Enter
     */
    EnterKeyListener(Edit2ShotBody body, EditButton button) {
        super();
		this.body = body;
        this.button = button;
	}

    /**
     * Invoked when a key has been released.
     *
     * @param e the key event
     */
    @Override
    public void keyReleased(KeyEvent e) {
        // Acts on release, not press, so the Enter key is already up when the button's click() runs.
        // Other keys are ignored.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            this.button.click();
        }
    }
}
