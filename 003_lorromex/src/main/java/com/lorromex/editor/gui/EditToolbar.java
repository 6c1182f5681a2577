package com.lorromex.editor.gui;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The edit side panel (EditorOptionsPanel) under the names the edit body and its listeners use.
 */
public class EditToolbar extends EditorOptionsPanel {
  final JToggleButton backgroundCheck = customRadio;
  final JComponent backgroundOptions = shadowCheck;
  final JPanel backgroundGroup = sideBarsPanel;
  final JPanel backgroundColorPreview = colorSwatch;
  final JComboBox locationCombo = historyFilter;
  StringCallback selectionCallback;

  public EditToolbar() {
    super();
  }

  @Override
  public void setSelectionListener(StringCallback listener) {
    super.setSelectionListener(listener);
    selectionCallback = listener;
  }
}
