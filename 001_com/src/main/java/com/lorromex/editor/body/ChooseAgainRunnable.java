/*
 * Drops the current publisher, checking the upload publisher first, then shows the form and queues
 * the timeline rebuild to run afterwards.
 */
package com.lorromex.editor.body;

import java.awt.EventQueue;

class ChooseAgainRunnable implements Runnable {
    final ChooseAgainListener parent;

    ChooseAgainRunnable(ChooseAgainListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Only one publisher is reset: if an upload publisher exists, the plain publisher is left
        // as it is.
        if (parent.owner.uploadPublisher != null) {
            parent.owner.uploadPublisher.reset();
            parent.owner.uploadPublisher = null;
        } else if (parent.owner.publisher != null) {
            parent.owner.publisher.reset();
            parent.owner.publisher = null;
        }
        parent.owner.showForm();
        // The rebuild is queued rather than called here, so it runs in a later event-thread task
        // than showForm.
        EventQueue.invokeLater(new ChooseAgainFinishRunnable(this));
    }
}
