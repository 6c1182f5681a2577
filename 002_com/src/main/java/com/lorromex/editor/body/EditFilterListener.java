package com.lorromex.editor.body;

import com.lorromex.editor.body.EditBody.ToolType;
import com.lorromex.editor.gui.ChoiceListener;

class EditFilterListener implements ChoiceListener {
  EditFilterListener(EditBody editBody) {
    this.editBody = editBody;
  }

  final EditBody editBody;

  @Override
  public void accept(String label) {
    editBody.controls.getToolsPanel().removeAll();
    for (ToolState ts : editBody.toolStates) {
      if (label.equals("Overlays") && ts.toolType != ToolType.overlayimg) {
        continue;
      }

      editBody.setupToolState(ts, label.equals("Overlays"), false);

      ts.editor.refresh();
      editBody.controls.getToolsPanel().add(ts.editor.getComponent());
    }

    if (label.equals("ALL")) {
      editBody.filterOn = false;
      editBody.refreshLater();
    }
    else {
      editBody.filterOn = true;
      editBody.refreshLater();
    }

  }
}
