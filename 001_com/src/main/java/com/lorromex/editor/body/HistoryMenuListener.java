package com.lorromex.editor.body;

import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.editor.gui.UndoHistoryPanel;

class HistoryMenuListener extends DefaultMenuBarListener {
  final UndoHistoryPanel view;
  final Edit2ShotBody body;

  HistoryMenuListener(final Edit2ShotBody body, final UndoHistoryPanel view) {
    this.body = body;
    this.view = view;
  }

  @Override
  public boolean canOpen(MenuBarControl control) {
    // Opening always clears selection and rebinds the history view to the control. It is never
    // refused.
    body.clearSelection();
    view.setMenuBarControl(control);
    return true;
  }

  @Override
  public boolean canSelectItem(MenuBarControl control, String value) {
    // Every item may be selected.
    return true;
  }

}
