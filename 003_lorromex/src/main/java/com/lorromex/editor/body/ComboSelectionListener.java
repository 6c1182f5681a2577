/*
 * Pushes the sort combo box's choice into the body: the selected item is read as an HTML Option,
 * and its value attribute, not its label, becomes the body's sort order.
 */
package com.lorromex.editor.body;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.text.html.Option;

class ComboSelectionListener implements ActionListener {

    final SortBoxInstaller owner;
    final JComboBox comboBox;

    ComboSelectionListener(SortBoxInstaller owner, JComboBox comboBox) {
        this.owner = owner;
        this.comboBox = comboBox;
    }

    public void actionPerformed(ActionEvent arg0) {
        Option opt = (Option) this.comboBox.getSelectedItem();
        this.owner.body.setSortOrder(opt.getValue());
    }
}
