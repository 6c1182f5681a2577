package com.lorromex.editor.body;

/**
 * Runnable wrapper that reloads the body.
 */
class ReloadRunnable2 implements Runnable {
    final Edit2Body body;

    ReloadRunnable2(Edit2Body body) {
        this.body = body;
    }

    @Override
    public void run() {
        this.body.reload();
    }
}
