package com.lorromex.editor.gui;

import java.awt.event.MouseEvent;

import com.lorromex.common.HtmlLinkBase;

/**
 * Counts as a click only when press and release both reach this listener. With the custom colour
 * already chosen the side bar colour dialog opens; otherwise the custom colour is just chosen.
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
      if (this.owner.customColorRadio.isSelected()) {
        this.owner.chooseSideBarColor();
      } else {
        this.owner.customColorRadio.setSelected(true);
      }
    }
    // Always cleared, so a release with no earlier press does nothing.
    this.pressed = false;
  }
}
