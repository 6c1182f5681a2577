/*
 * Sends every insert, remove or attribute change in the hex text field's document to the picker's
 * hex commit with true, so each edit is committed as it happens. The focus adapter commits with
 * false instead.
 */
package com.lorromex.display.paintpicker;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class PaintPickerDocumentListener implements DocumentListener{

    final PaintPicker picker;

    PaintPickerDocumentListener(PaintPicker pickerPart) {
        this.picker = pickerPart;
    }

    @Override
    public void insertUpdate(DocumentEvent e)
    {
        picker.commitHexField(true);
    }

    @Override
    public void removeUpdate(DocumentEvent e)
    {
        picker.commitHexField(true);
    }

    @Override
    public void changedUpdate(DocumentEvent e)
    {
        picker.commitHexField(true);
    }
}
