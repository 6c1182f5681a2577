/*
 * Runs on the event thread when prepare rejects an input. It logs the message, queues the busy
 * reset and shows the error at the given field. For text fields it also adds a one-shot key
 * listener that hides the alert when the user types.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.Logger3;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

class PrepareInvalidNotifier implements Runnable {
    final String message;
    final JComponent component;
    final PrepareCallback callback;
    
    PrepareInvalidNotifier(PrepareCallback callback, String message, JComponent component) {
        this.callback = callback;
        this.message = message;
        this.component = component;
    }
    
    @Override
    public void run() {
        Logger3.info("Showing input invalid message: "+message);
        callback.reportFailure();
        callback.owner.session.showError(message, component);
        // Only text components get the key listener, since only they take typed corrections.
        if (component instanceof JTextComponent) {
            component.addKeyListener(new InvalidInputKeyListener(this));
        }
    }
}
