/*
 * Runnable that reloads the body that owns the given SelectionActionHandler.
 */
package com.lorromex.editor.body;

class SelectionReloadTask implements Runnable {
    SelectionReloadTask(SelectionActionHandler p) { this.handler = p; }

    public void run() {
        this.handler.owner.body.reload();
    }

    final SelectionActionHandler handler;
}
