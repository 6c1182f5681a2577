package com.lorromex.editor.body;

import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.editor.gui.SizeInputPanel;

import java.awt.EventQueue;

/**
 * On open, fills the size panel with the canvas size and clears the overlay position. Item
 * selections apply a size preset later on the event queue.
 */
class ResizeMenuHandler extends DefaultMenuBarListener {
  final SizeInputPanel panel;
  final Edit2Body body;

  ResizeMenuHandler(Edit2Body paramEdit2Body, SizeInputPanel paramSizeInputPanel) {
    this.body = paramEdit2Body;
    this.panel = paramSizeInputPanel;
  }

  @Override
  public boolean canOpen(MenuBarControl paramMenuBarControl) {
    this.panel.setEnteredSize(this.body.getBackgroundOverlay().getSize());
    this.body.clearOverlayPosition();
    // The keep-open getter is installed after this open call returns.
    Runnable localObject = new ResizeMenuRunnable(this, paramMenuBarControl);
    EventQueue.invokeLater((Runnable) localObject);
    return true;
  }

  @Override
  public boolean canSelectItem(MenuBarControl paramMenuBarControl, String paramString) {
    // Every item key is accepted and treated as a size preset.
    Runnable localObject = new ResizePresetRunnable(this, paramString);
    EventQueue.invokeLater((Runnable) localObject);
    return true;
  }
}
