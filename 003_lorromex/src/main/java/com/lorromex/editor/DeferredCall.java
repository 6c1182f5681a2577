package com.lorromex.editor;

/**
 * Repeats a chooser link click that had to wait (for instance for a download) once it may go on.
 */
class DeferredCall implements Runnable {
    final DelayedNotifier owner;

    DeferredCall(DelayedNotifier owner) {
        this.owner = owner;
    }

    public void run() {
        owner.owner.onAction(owner.title, owner.message);
    }
}
