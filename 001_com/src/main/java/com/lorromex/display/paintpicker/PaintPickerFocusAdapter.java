/*
 * Shows the custom color tooltip beside the picker's hex text field when the field gains focus. On
 * focus loss it hides the tooltip, commits the field's text with false, and refreshes the display
 * even if the commit throws.
 */
package com.lorromex.display.paintpicker;

import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class PaintPickerFocusAdapter extends FocusAdapter {
    final PaintPicker picker;

    PaintPickerFocusAdapter(PaintPicker pickerPart) {
        this.picker = pickerPart;
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Show the custom color tooltip next to the text field
        Rectangle bounds = new Rectangle(picker.m_textField.getLocationOnScreen(), picker.m_textField.getSize()); // for placement
        picker.m_toolTipService.showTooltipAt(picker.m_edp.getText("paintpicker.color.custom", "tooltip"), picker.m_textField, bounds);
    }

    @Override
    public void focusLost(FocusEvent e) {
        picker.m_toolTipService.hideCurrent();
        try {
            picker.commitHexField(false);
        } finally {
            picker.updateDisplay();
        }
    }
}
