package com.lorromex.editor;

/**
 * Runs the alert's callback, if it has one, when the alert's panel goes away.
 */
final class AlertPanelClosedRunnable implements Runnable {
    final Runnable callback;

    AlertPanelClosedRunnable(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.run();
        }
    }
}
