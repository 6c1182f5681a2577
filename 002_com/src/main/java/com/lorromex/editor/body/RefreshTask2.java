package com.lorromex.editor.body;

class RefreshTask2 implements Runnable {
    RefreshTask2(SelectionActionHandler p) { this.handler = p; }

    public void run() {
        // Reloads the owner's view each time it is run.
        this.handler.owner.body.reload();
    }

    final SelectionActionHandler handler;
}
