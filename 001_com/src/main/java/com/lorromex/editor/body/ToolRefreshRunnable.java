/*
 * Cancels the body's current edit, then queues ToolRefreshDelayedRunnable on the event queue to
 * run the tool on the edit's selection and index.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.ModEdit;
import com.lorromex.edit.ModEditTool;

import java.awt.EventQueue;

class ToolRefreshRunnable implements Runnable {
  final ModEditTool tool;
  final ModEdit edit;
  final Edit2Body body;

  ToolRefreshRunnable(Edit2Body body, ModEditTool tool, ModEdit edit) {
    this.body = body;
    this.tool = tool;
    this.edit = edit;
  }

  @Override
  public void run() {
    this.body.cancelCurrentEdit();
    EventQueue.invokeLater(new ToolRefreshDelayedRunnable(this));
  }
}
