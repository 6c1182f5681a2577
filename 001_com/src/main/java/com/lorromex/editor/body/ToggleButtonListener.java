package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.editor.gui.SizeInputPanel;

class ToggleButtonListener implements ActivationListener
{
  final SizeInputPanel panel;
  final Edit2Body body;

  ToggleButtonListener(Edit2Body paramEdit2Body, SizeInputPanel paramSizeInputPanel)
  {
    this.body = paramEdit2Body;
    this.panel = paramSizeInputPanel;
  }

  @Override
  public void onActivate(EditButton paramEditButton) {
    // isTabbed is read again after setOn. The panel's lock takes that second reading.
    paramEditButton.setOn(!paramEditButton.isTabbed());
    this.panel.setLocked(paramEditButton.isTabbed());
  }
}
