/*
 * On the link target show, swaps the show-notes link pane for the notes edit panel; other targets
 * are ignored.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.ActionHandler;

class ShowNotesHandler extends ActionHandler {
  final ActionPanel owner;

  ShowNotesHandler(ActionPanel owner) {
    this.owner = owner;
  }

  @Override
  protected void handleAction(String target) {
    if (target.equals("show")) {
      this.owner.notesEditPanel.setVisible(true);
      this.owner.showNotesPane.setVisible(false);
    }
  }
}
