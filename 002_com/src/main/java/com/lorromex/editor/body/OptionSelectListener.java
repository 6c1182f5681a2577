package com.lorromex.editor.body;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * The sort box of the scripts list: the chosen option becomes the sort order.
 */
class OptionSelectListener implements ActionListener {
    final SortBoxInitializer owner;
    final JComboBox box;

    OptionSelectListener(SortBoxInitializer owner, JComboBox box) {
        this.owner = owner;
        this.box = box;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object item = box.getSelectedItem();
        if (item != null)
            owner.body.setSortOrder(item.toString());
    }
}
