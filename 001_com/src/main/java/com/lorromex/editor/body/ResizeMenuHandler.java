/*
 * Menu bar listener for the video resize menu. Opening the menu fills the size panel with the
 * background overlay's current size and clears the overlay position. It also defers the keep-open
 * setup to the event queue. Choosing an item defers applying that preset. Both methods return
 * true, so opening and selecting are never refused here.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.editor.gui.SizeInputPanel;

import java.awt.EventQueue;

class ResizeMenuHandler extends DefaultMenuBarListener {
  final SizeInputPanel panel;
  final Edit2Body body;

  ResizeMenuHandler(Edit2Body body, SizeInputPanel panel) {
    this.body = body;
    this.panel = panel;
  }

  @Override
  public boolean canOpen(MenuBarControl control) {
    this.panel.setEnteredSize(this.body.getBackgroundOverlay().getSize());
    this.body.clearOverlayPosition();
    EventQueue.invokeLater(new ResizeMenuRunnable(this, control));
    return true;
  }

  @Override
  public boolean canSelectItem(MenuBarControl control, String size) {
    EventQueue.invokeLater(new ResizePresetRunnable(this, size));
    return true;
  }
}
