package com.lorromex.editor.body;

/**
 * Runnable wrapper that reloads the body.
 */
class BodyReloadRunnable implements Runnable {
    final Edit2Body body;

    BodyReloadRunnable(Edit2Body body) {
        this.body = body;
    }

    @Override
    public void run() {
        this.body.reload();
    }
}
