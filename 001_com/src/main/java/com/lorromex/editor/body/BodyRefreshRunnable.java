/*
 * Runnable that makes the body recompute its sidebar width each time it is run.
 */
package com.lorromex.editor.body;

class BodyRefreshRunnable implements Runnable {
    final Edit2Body body;
    
    BodyRefreshRunnable(final Edit2Body body) {
        this.body = body;
    }
    
    @Override
    public void run() {
        this.body.updateSidebarWidth();
    }
}
