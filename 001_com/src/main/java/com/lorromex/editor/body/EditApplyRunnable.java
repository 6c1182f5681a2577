/*
 * Applies a tool for an edit in two stages. If the edit's flag is set, it only activates the tool
 * and ends the edit. Otherwise it begins an edit and queues the tool run on the event queue.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.ModEdit;
import com.lorromex.edit.ModEditTool;

import java.awt.EventQueue;

class EditApplyRunnable implements Runnable {
  final ModEdit edit;
  final ModEditTool tool;
  final Edit2Body body;

  EditApplyRunnable(Edit2Body body, ModEdit edit, ModEditTool tool) {
    this.body = body;
    this.edit = edit;
    this.tool = tool;
  }

  @Override
  public void run() {
    if (this.edit.flag) {
      this.tool.setActive(true);
      this.body.endEdit();
      return;
    }
    this.body.beginEdit();
    EventQueue.invokeLater(new EditApplyDelayedRunnable(this));
  }
}
