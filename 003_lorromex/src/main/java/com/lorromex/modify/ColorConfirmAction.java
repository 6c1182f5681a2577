/*
 * Handles the dialog's OK button by copying the picker's text and background colours into the
 * editor's options, applying them through the callback and then disposing of the dialog.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorConfirmAction implements ActionListener {
    final TextColorPanel picker;
    final ColorChooserAction parent;

    ColorConfirmAction(ColorChooserAction parent, TextColorPanel picker) {
        this.parent = parent;
        this.picker = picker;
    }

    public void actionPerformed(ActionEvent e) {
        this.parent.editor.m_options.textColor = this.picker.getTextColor();
        this.parent.editor.m_options.backColor = this.picker.getBackColor();
        // The options are written before the callback runs, so it sees both new colours.
        this.parent.editor.m_callback.apply(this.parent.editor.m_options);
        this.parent.colorDialog.dispose();
    }
}
