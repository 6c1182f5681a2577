/*
 * Runs the owning AccountChooser's onSelected action whenever an action event fires, ignoring the
 * event itself.
 */
package com.lorromex.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunActionListener implements ActionListener {
  final AccountChooser owner;

  RunActionListener(AccountChooser owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.onSelected.run();
  }
}
