/*
 * Shows the button's tooltip through the controller's shared display helper while the pointer is
 * over the button, and hides it when the pointer leaves.
 */
package com.lorromex.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

class QuickShareTooltipListener extends MouseAdapter {
  final String tooltip;
  final JButton button;
  final QuickShareController owner;

  QuickShareTooltipListener(QuickShareController owner, String tooltip, JButton button) {
    this.owner = owner;
    this.tooltip = tooltip;
    this.button = button;
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    // Any tooltip already shown is hidden first, so at most one is up; a null tooltip just hides.
    owner.getDisplayHelper().hideCurrent();
    if (tooltip != null) {
      owner.getDisplayHelper().showTooltipAt(tooltip, button, null);
    }
  }

  @Override
  public void mouseExited(MouseEvent e) {
    owner.getDisplayHelper().hideCurrent();
  }
}
