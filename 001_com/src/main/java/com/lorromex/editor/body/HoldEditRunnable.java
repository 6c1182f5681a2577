/*
 * Two-stage runner for a hold edit. If the edit is flagged, or its selection already has the
 * hold_edit type, the tool is only activated and the edit ended. Otherwise an edit begins and
 * HoldEditDelayedRunnable runs the tool later on the event queue.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.ModEdit;
import com.lorromex.edit.ModEditTool;
import com.lorromex.modify.ModSelections;

import java.awt.EventQueue;

class HoldEditRunnable implements Runnable {
  final ModEdit edit;
  final ModEditTool tool;
  final Edit2Body body;

  HoldEditRunnable(Edit2Body body, ModEdit edit, ModEditTool tool) {
    this.body = body;
    this.edit = edit;
    this.tool = tool;
  }

  @Override
  public void run() {
    if ((this.edit.flag) || (this.edit.selection.getType() == ModSelections.Type.hold_edit)) {
      this.tool.setActive(true);
      this.body.endEdit();
      return;
    }
    this.body.beginEdit();
    EventQueue.invokeLater(new HoldEditDelayedRunnable(this));
  }
}
