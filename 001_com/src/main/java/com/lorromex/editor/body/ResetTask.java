/*
 * Runnable that calls the body's reset each time it is run.
 */
package com.lorromex.editor.body;

class ResetTask implements Runnable {
    final Edit2Body body;

    ResetTask(Edit2Body body) {
        this.body = body;
    }

    @Override
    public void run() {
        this.body.reset();
    }
}
