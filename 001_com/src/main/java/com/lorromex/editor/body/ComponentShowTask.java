/*
 * Puts the floating window's own body back into it, but only while there is no drag panel and the
 * window is still registered.
 */
package com.lorromex.editor.body;


class ComponentShowTask implements Runnable {
    final Edit2Body body;

    ComponentShowTask(Edit2Body body) {
        this.body = body;
    }

    @Override
    public void run() {
        if (this.body.dragPanel == null && !this.body.floatingWindow.isUnregistered()) {
            this.body.floatingWindow.setBody(this.body.floatingWindow.getBody());
        }
    }
}
