package com.lorromex.editor;

/**
 * A choice whose panel goes away without an answer counts as no.
 */
final class DismissRunnable implements Runnable {
    final ResultHandler handler;

    DismissRunnable(ResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Alerts.blockingActive = false;
    }
}
