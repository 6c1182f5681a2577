/*
 * Runnable that recomputes the body's sidebar width when run.
 */
package com.lorromex.editor.body;

class ValidateTask implements Runnable {
    final Edit2Body body;

    ValidateTask(Edit2Body body) {
        this.body = body;
    }

    @Override
    public void run() {
        this.body.updateSidebarWidth();
    }
}
