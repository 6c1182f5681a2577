/*
 * On activation, sets the button on when it is not tabbed. It then locks the size panel according
 * to the button's tabbed state as read after that change.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.editor.gui.SizeInputPanel;

class ToggleButtonListener implements ActivationListener
{
  final SizeInputPanel panel;
  final Edit2Body body;

  ToggleButtonListener(Edit2Body body, SizeInputPanel panel)
  {
    this.body = body;
    this.panel = panel;
  }

  @Override
  public void onActivate(EditButton button) {
    button.setOn(!button.isTabbed());
    this.panel.setLocked(button.isTabbed());
  }
}
