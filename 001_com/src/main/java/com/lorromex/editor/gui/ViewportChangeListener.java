/*
 * Refreshes the editor's window manager only when the animated scroll panel's scroll offset
 * actually changes, and ignores change events that leave it the same.
 */
package com.lorromex.editor.gui;

import com.lorromex.editor.Editor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ViewportChangeListener implements ChangeListener {
  /**
   * Holds the offset at the last refresh; the constructor seeds it, so an event that leaves the
   * offset unchanged does nothing.
   */
  int lastOffset;
  final AnimatedScrollPanel owner;

  ViewportChangeListener(AnimatedScrollPanel panel) {
    this.owner = panel;
    lastOffset = owner.getScrollOffset();
  }

  @Override
  public void stateChanged(ChangeEvent changeEvent) {
    int scrollOffset = owner.getScrollOffset();
    if (lastOffset == scrollOffset) {
      return;
    }
    lastOffset = scrollOffset;
    Editor.getWindowManager().refresh();
  }

}
