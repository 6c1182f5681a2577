/*
 * Begins an edit on the body and queues ToolDelayedRunnable on the event queue. That runnable then
 * runs the tool on the edit's selection and index.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.ModEdit;
import com.lorromex.edit.ModEditTool;

import java.awt.EventQueue;

class ToolDelayRunnable implements Runnable {
  final ModEditTool tool;
  final ModEdit edit;
  final Edit2Body body;

  ToolDelayRunnable(Edit2Body body, ModEditTool tool, ModEdit edit) {
    this.body = body;
    this.tool = tool;
    this.edit = edit;
  }

  @Override
  public void run() {
    this.body.beginEdit();
    EventQueue.invokeLater(new ToolDelayedRunnable(this));
  }
}
