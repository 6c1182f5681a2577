/*
 * When run, posts an EditToolApplierTask to the event queue. That task runs the tool through the
 * body one queue turn later.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.ModEdit;
import com.lorromex.edit.ModEditTool;

import java.awt.EventQueue;

class EditToolApplier implements Runnable {
    final ModEditTool tool;
    final ModEdit edit;
    final Edit2Body body;

    EditToolApplier(Edit2Body body, ModEditTool tool, ModEdit edit) {
        this.body = body;
        this.tool = tool;
        this.edit = edit;
    }

    @Override
    public void run() {
        EventQueue.invokeLater(new EditToolApplierTask(this));
    }
}
