/*
 * Passes the value of the selected html Option to the body's setSortOrder whenever the sort combo
 * box fires.
 */
package com.lorromex.editor.body;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.text.html.Option;

class SortSelectionListener implements ActionListener {
  final JComboBox comboBox;

  final SortBoxListener owner;

  SortSelectionListener(SortBoxListener owner,
      JComboBox comboBox) {
    this.owner = owner;
    this.comboBox = comboBox;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // The cast assumes every combo item is an Option, and a null selection throws at getValue.
    Option item = (Option) comboBox
        .getSelectedItem();
    owner.body.setSortOrder(item.getValue());
  }
}
