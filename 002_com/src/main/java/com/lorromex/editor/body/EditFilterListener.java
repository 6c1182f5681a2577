/*
 * Rebuilds the tools panel when a filter label is chosen. With "Overlays", only overlay image
 * entries are kept and they are rendered in overlay mode. Any label other than "ALL" turns the
 * edit list filter on.
 */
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
    // Cleared first so that re-adding the panels never duplicates them.
    editBody.toolbar.getToolsPanel().removeAll();
    for (ToolEntry ts : editBody.entries) {
      if (label.equals("Overlays") && ts.toolType != ToolType.overlayimg) {
        continue;
      }

      editBody.updateEntryHtml(ts, label.equals("Overlays"), false);

      ts.panel.refresh();
      editBody.toolbar.getToolsPanel().add(ts.panel.getComponent());
    }

    if (label.equals("ALL")) {
      editBody.filterOn = false;
      editBody.refreshEditList();
    }
    else {
      editBody.filterOn = true;
      editBody.refreshEditList();
    }

  }
}
