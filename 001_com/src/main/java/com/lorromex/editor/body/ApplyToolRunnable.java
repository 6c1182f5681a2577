/*
 * Applies a tool for an edit. It first records the tool and the edit's span as the body's active
 * tool and span. It then applies the tool to the named modification, marks the tool active and
 * ends the edit.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.ModEdit;
import com.lorromex.edit.ModEditTool;

class ApplyToolRunnable implements Runnable {
  final ModEditTool tool;
  final ModEdit edit;
  final Edit2Body body;

  ApplyToolRunnable(Edit2Body body, ModEditTool tool, ModEdit edit) {
    this.body = body;
    this.tool = tool;
    this.edit = edit;
  }

  @Override
  public void run() {
    this.body.activeTool = this.tool;
    this.body.activeSpan = this.edit.span;
    // The modification name is looked up by the edit's index in the body's shared selections.
    String modName = this.body.selections.getModName(this.edit.index);
    this.tool.apply(this.body.selections, modName, this.edit.span);
    this.tool.setActive(true);
    this.body.endEdit();
  }
}
