/*
 * Finishes a tool run by marking the tool active and then ending the body's current edit.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.ModEditTool;

class ToolDoneRunnable implements Runnable {
  final ModEditTool tool;
  final Edit2Body body;

  ToolDoneRunnable(Edit2Body body, ModEditTool tool) {
    this.body = body;
    this.tool = tool;
  }

  @Override
  public void run() {
    this.tool.setActive(true);
    this.body.endEdit();
  }
}
