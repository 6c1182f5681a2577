/*
 * Refreshes the picker's display after every paint change in the model it is registered on,
 * whether the change is synchronous or asynchronous.
 */
package com.lorromex.display.paintpicker;

import com.lorromex.common.swing.PaintChangeListener;

import javax.swing.event.ChangeEvent;

class PaintPickerRefreshListener implements PaintChangeListener{

    final PaintPicker picker;

    PaintPickerRefreshListener(PaintPicker pickerPart) {
        this.picker = pickerPart;
    }

    @Override
    public void paintChanged(ChangeEvent e, boolean async)
    {
        picker.updateDisplay();
    }
}
