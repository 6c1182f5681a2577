/*
 * Runs the owner's tool through the body, using the owner edit's selection and index as they are
 * when this task runs.
 */
package com.lorromex.editor.body;

class EditToolApplierTask implements Runnable {
    final EditToolApplier owner;

    EditToolApplierTask(EditToolApplier owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.body.runTool(this.owner.tool, this.owner.edit.selection, this.owner.edit.index);
    }
}
