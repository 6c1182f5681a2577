/*
 * Key handler for the preview body. Delete activates the body's delete button on the event thread.
 * Backspace returns to the recordings view by refreshing the editor body, but only when the body
 * is pro or editable. Events already consumed by another listener are ignored.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;
import com.lorromex.editor.Editor;

import java.awt.EventQueue;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class BodyKeyListener extends KeyAdapter {
    final Edit2PreviewBody owner;

    BodyKeyListener(Edit2PreviewBody owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(final KeyEvent ev) {
        if (ev.isConsumed()) {
            return;
        }
        if (PlatformUtils.isDeleteKey(ev)) {
            Logger3.log("==== DELETE Button pressed.");
            if (owner.deleteButton != null) {
                // The event is consumed before queuing so later listeners do not also act on
                // Delete; when no delete button exists, the event is left unconsumed.
                ev.consume();
                // Activation is deferred so it runs after this key event has finished dispatching.
                EventQueue.invokeLater(new DeleteInvoker(this));
            }
        } else if (ev.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            if (owner.isProOrEditable()) {
                Logger3.log("==== BACKSPACE Button pressed (so going back to recordings manager).");
                Editor.refreshBody();
            } else {
                Logger3.log("==== BACKSPACE Button pressed (ignored since editing disabled).");
            }
        }
    }
}
