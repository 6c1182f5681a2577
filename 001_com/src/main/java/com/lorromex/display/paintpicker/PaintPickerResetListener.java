/*
 * On any action, sets the picker's alpha to 0; the event itself is ignored.
 */
package com.lorromex.display.paintpicker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PaintPickerResetListener implements ActionListener{

    final PaintPicker picker;

    PaintPickerResetListener(PaintPicker pickerPart) {
        this.picker = pickerPart;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        picker.setAlpha(0);
    }
}
