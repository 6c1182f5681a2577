/*
 * On every resize of the component it is attached to, resets the script text area's minimum size
 * to zero so that layouts are free to shrink it.
 */
package com.lorromex.editor.gui;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class MinimumSizeListener extends ComponentAdapter {
  final ScriptSectionPanel owner;

  MinimumSizeListener(ScriptSectionPanel panel) {
    this.owner = panel;
  }

  @Override
  public void componentResized(ComponentEvent componentEvent) {
    owner.textArea.setMinimumSize(new Dimension(0, 0));
  }
}
