/*
 * Runnable that calls the owner's hideAddEditMenu when it runs.
 */
package com.lorromex.editor.body;

class UpdateStateTask implements Runnable {
    final Edit2Body owner;

    UpdateStateTask(Edit2Body edit2Body) {
        this.owner = edit2Body;
    }

    @Override
    public void run() {
        owner.hideAddEditMenu();
    }
}
