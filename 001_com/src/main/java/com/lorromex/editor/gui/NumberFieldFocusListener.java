/*
 * Guards the section's number field. On focus gain it selects the text, hides the border and
 * highlights the section. On focus loss it restores the index given at construction when the text
 * is empty, does not parse, or is refused by the controller's canSelect.
 */
package com.lorromex.editor.gui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class NumberFieldFocusListener implements FocusListener {

    final ScriptSectionPanel section;
    /**
     * Final and set once, so every restore writes the index the field was built with, even after
     * the section is renumbered.
     */
    final int defaultValue;

    NumberFieldFocusListener(ScriptSectionPanel section, int currentIndex) {
        this.section = section;
        this.defaultValue = currentIndex;
    }

    public void focusGained(FocusEvent evt) {
        this.section.numberField.selectAll();

        this.section.numberField.setBorder(this.section.emptyBorder);

        this.section.setSelected(true);
    }

    public void focusLost(FocusEvent evt) {
        if (this.section.numberField.getText().length() == 0) {
            this.section.numberField.setText(String.valueOf(this.defaultValue));
        } else {
            try {
                // The parsed number goes to canSelect, and a false result puts the old index back.
                if (!this.section.controller.canSelect(Integer.valueOf(this.section.numberField.getText()))) {
                    this.section.numberField.setText(String.valueOf(this.defaultValue));
                }
            } catch (NumberFormatException e) {
                this.section.numberField.setText(String.valueOf(this.defaultValue));
            }
        }
    }
}
