package com.lorromex.editor.body;

import com.lorromex.edit.ModEdit;
import com.lorromex.edit.ModEditTool;

import java.awt.EventQueue;

/**
 * Always begins an edit, with no flag check. runTool is then posted to the event queue.
 */
class ToolDelayRunnable implements Runnable {
  final ModEditTool tool;
  final ModEdit edit;
  final Edit2Body body;

  ToolDelayRunnable(Edit2Body paramEdit2Body, ModEditTool paramModEditTool, ModEdit paramModEdit) {
    this.body = paramEdit2Body;
    this.tool = paramModEditTool;
    this.edit = paramModEdit;
  }

  @Override
  public void run() {
    this.body.beginEdit();
    Runnable localObject = new ToolDelayedRunnable(this);
    EventQueue.invokeLater((Runnable) localObject);
  }
}
