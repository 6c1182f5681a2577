package com.lorromex.editor.body;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JComboBox;

/**
 * A location chosen in the box: the edit screen lists that location's edits.
 */
class LocationChangeListener implements ActionListener {
    final LocationBoxListenerTask owner;
    final JComboBox locationBox;

    LocationChangeListener(LocationBoxListenerTask owner, JComboBox locationBox) {
        this.owner = owner;
        this.locationBox = locationBox;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object item = locationBox.getSelectedItem();
        if (item != null)
            owner.body.buildExistingList(item.toString());
    }
}
