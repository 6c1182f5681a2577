/*
 * Shows the owner's form panel with true; the publish button handler queues it on the event
 * thread.
 */
package com.lorromex.editor.body;

class PublishCallbackRunnable implements Runnable {
    final PublishCallbackListener parent;

    PublishCallbackRunnable(PublishCallbackListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.owner.showFormPanel(true);
    }
}
