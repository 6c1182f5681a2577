/*
 * Action listener whose actionPerformed ignores every event, so attaching it adds no behaviour to
 * the event source.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EmptyActionListener
   implements ActionListener
{
   EmptyActionListener(ActionPanelController editor) {
      this.editor = editor; }  public void actionPerformed(ActionEvent e) {} final ActionPanelController editor;
}
