/*
 * Action listener tied to an ActionPanel whose actionPerformed does nothing. The stored panel is
 * never read.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener implements ActionListener
{
  final ActionPanel panel;

  NoOpActionListener(ActionPanel panel)
  {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e)
  {
  }
}
