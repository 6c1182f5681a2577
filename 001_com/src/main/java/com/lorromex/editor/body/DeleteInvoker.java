/*
 * Activates the owner's delete button; the key listener queues it only after finding the button
 * non-null.
 */
package com.lorromex.editor.body;

class DeleteInvoker implements Runnable {
    final BodyKeyListener listener;

    DeleteInvoker(BodyKeyListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.deleteButton.activate();
    }
}
