package com.lorromex.editor.body;

import com.lorromex.edit.ModEditTool;
import com.lorromex.edit.tools.OverlayEdit;

/**
 * Shows the tool's edit-point controls and activates the tool once they are done.
 */
class ShotOverlayEditTask implements Runnable {
  final ModEditTool tool;
  final boolean repaint;
  final Edit2ShotBody body;

  ShotOverlayEditTask(Edit2ShotBody body, final ModEditTool tool, final boolean repaint) {
    this.body = body;
    this.tool = tool;
    this.repaint = repaint;
  }

  @Override
  public void run() {
    // The tool must be an OverlayEdit or this cast fails.
    // The edit-point controls are built first (the tool shows them in its own controls); the
    // tool is activated once that has been laid out.
    ((OverlayEdit) tool).buildEditPointControls();
    java.awt.EventQueue.invokeLater(new OverlayEditDone(this));
  }

}
