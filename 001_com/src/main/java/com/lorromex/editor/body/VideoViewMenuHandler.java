/*
 * Menu bar listener for the undo history panel. Each control that opens is handed to the panel,
 * and both opening and item selection always return true, with no action taken on selection here.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.MenuBarControl;

class VideoViewMenuHandler extends DefaultMenuBarListener {
  final com.lorromex.editor.gui.UndoHistoryPanel view;
  final Edit2Body body;

  VideoViewMenuHandler(Edit2Body body, com.lorromex.editor.gui.UndoHistoryPanel view) {
    this.body = body;
    this.view = view;
  }

  @Override
  public boolean canOpen(MenuBarControl control) {
    this.view.setMenuBarControl(control);
    return true;
  }

  @Override
  public boolean canSelectItem(MenuBarControl control, String action) {
    return true;
  }
}
