/*
 * Pauses the controller's close timer while the pointer is over a watched component and resumes it
 * when the pointer leaves.
 */
package com.lorromex.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class QuickShareHoverListener extends MouseAdapter {
  final QuickShareController owner;

  QuickShareHoverListener(QuickShareController owner) {
    this.owner = owner;
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    owner.pauseCloseTimer();
  }

  @Override
  public void mouseExited(MouseEvent e) {
    owner.resumeCloseTimer();
  }
}
