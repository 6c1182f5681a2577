package com.lorromex.editor;

/**
 * Closing a shown panel: restores the chrome, hides the host's panel and runs the callback.
 */
final class AlertCloseRunnable implements Runnable {
    final Runnable callback;

    AlertCloseRunnable(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Alerts.hidePanel();
        if (callback != null) {
            callback.run();
        }
    }
}
