package com.lorromex.editor.gui;

import java.awt.event.MouseEvent;

import com.lorromex.common.HtmlLinkBase;

/**
 * Counts as a click only when press and release both reach this listener. A checked box goes
 * through the owner's toggle; an unchecked one is just checked.
 */
class CheckBoxClickToggle extends HtmlLinkBase {
  final ActionPanel owner;
  boolean pressed = false;

  CheckBoxClickToggle(ActionPanel owner) {
    this.owner = owner;
  }

  @Override
  public void mousePressed(MouseEvent e) {
    this.pressed = true;
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    if (this.pressed) {
      if (this.owner.checkBox.isSelected()) {
        this.owner.toggle();
      } else {
        this.owner.checkBox.setSelected(true);
      }
    }
    // Always cleared, so a release with no earlier press does nothing.
    this.pressed = false;
  }
}
