/*
 * Guards a combo box selection: an item whose isValid() is true is put back to the previous
 * selection unless allowEmpty is set, and any other choice becomes the new previous selection.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class SelectionGuardListener implements ActionListener {
    boolean allowEmpty;
    JComboBox combo;
    Object lastSelection;
    final ActionPanelController publishPanel;

    SelectionGuardListener(ActionPanelController publishPanel, JComboBox combo, boolean allowEmpty) {
        this.publishPanel = publishPanel;
        this.allowEmpty = allowEmpty;
        this.combo = combo;
        // Index 0 is selected first so lastSelection starts as an item, and an empty combo makes
        // setSelectedIndex(0) throw IllegalArgumentException.
        combo.setSelectedIndex(0);
        this.lastSelection = combo.getSelectedItem();
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // Every item must implement Validator (the ActionPanel choice enums do), or this cast fails.
        Validator newEntry = (Validator) combo.getSelectedItem();

        if (newEntry.isValid() && !allowEmpty) {
            combo.setSelectedItem(lastSelection);
        } else {
            lastSelection = newEntry;
        }
    }
}
