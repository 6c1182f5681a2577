package com.lorromex.editor.body;

import com.lorromex.common.TimeSpan;
import com.lorromex.edit.ModEditTool;

import java.awt.EventQueue;

/**
 * Runs the tool with its time span later on the event thread.
 */
class ModToolDoneTask implements Runnable {
  final ModEditTool tool;
  final TimeSpan result;

  final Edit2ShotBody body;

  ModToolDoneTask(Edit2ShotBody body, final ModEditTool tool, final TimeSpan result) {
    this.body = body;
    this.tool = tool;
    this.result = result;
  }

  @Override
  public void run() {
    // The tool runs on a later event-thread pass, even when this is already on the event thread.
    EventQueue.invokeLater(new ModToolDoneLater(this));
  }

}
