/*
 * Handles an action in the number field by disabling the field at once and queueing an
 * EnableNumberFieldTask. The field stays off for the rest of the current event and turns on again
 * on a later cycle.
 */
package com.lorromex.editor.gui;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NumberFieldActionListener implements ActionListener {

    final ScriptSectionPanel section;

    NumberFieldActionListener(ScriptSectionPanel section) {
        this.section = section;
    }

    public void actionPerformed(ActionEvent evt) {
        this.section.numberField.setEnabled(false);
        EventQueue.invokeLater(new EnableNumberFieldTask(this));
    }
}
