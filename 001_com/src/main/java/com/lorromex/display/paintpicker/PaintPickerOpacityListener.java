/*
 * Copies the opacity slider's value straight into the picker's alpha on every slider change, with
 * no scaling.
 */
package com.lorromex.display.paintpicker;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PaintPickerOpacityListener implements ChangeListener
{
    final PaintPicker picker;

    PaintPickerOpacityListener(PaintPicker pickerPart){
        this.picker = pickerPart;
    }

    @Override public void stateChanged(ChangeEvent e)
    {
        int alpha2 = picker.m_opacitySlider.getValue();
        picker.setAlpha(alpha2);
    }
}
