package com.lorromex.editor.body;

import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.MenuBarControl;

/**
 * Hands each opening menu bar control to the undo history panel. Every open and every item
 * selection is allowed.
 */
class VideoViewMenuHandler extends DefaultMenuBarListener {
  final com.lorromex.editor.gui.UndoHistoryPanel view;
  final Edit2Body body;

  VideoViewMenuHandler(Edit2Body paramEdit2Body, com.lorromex.editor.gui.UndoHistoryPanel paramUndoHistoryLayeredPanel) {
    this.body = paramEdit2Body;
    this.view = paramUndoHistoryLayeredPanel;
  }

  @Override
  public boolean canOpen(MenuBarControl paramMenuBarControl) {
    this.view.setMenuBarControl(paramMenuBarControl);
    return true;
  }

  @Override
  public boolean canSelectItem(MenuBarControl paramMenuBarControl, String paramString) {
    return true;
  }
}
