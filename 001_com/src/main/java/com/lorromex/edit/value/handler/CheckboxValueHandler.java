/*
 * Shows a Boolean value as a checkbox-style toggle button. createButton keeps the created button
 * and its value type in fields and sets the check mark from the overlay. createEditor later reads
 * those fields, so a button must be created before an editor is requested. Every button is given
 * the "checkbox" style.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.display.EditValueButton;
import com.lorromex.edit.display.EditValueCallback;
import com.lorromex.edit.display.EditValuesControl;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.type.EditValueType;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class CheckboxValueHandler extends ToggleValueHandler {

	/**
	 * These fields hold only the most recently created button and type; each new createButton call
	 * replaces both.
	 */
	protected EditValueButton button;
    protected EditValueType valueType;

    @Override
    public EditValueButton createButton(EditValuesControl control,
                       JPanel l,
                       Overlay overlay,
                       EditValueType valueType)
	{
        button = super.createButton(control, l, overlay, valueType);
        this.valueType = valueType;
        setChecked(overlay.getValue(valueType));
        return button;
	}

    @Override
    public EditValueButton createButtonFor(DisplayProperties display,
                                        EditValueCallback callback,
                                        String type,
                                        EditValuesControl control,
                                        Overlay overlay,
                                        EditValueType valueType)
    {
        // The style name passed in is ignored, so every button gets the key
        // "edit2.editvaluecontrol.checkbox".
        return super.createButtonFor(display, callback, "checkbox", control, overlay, valueType);
    }

    @Override
    public JComponent createEditor(DisplayProperties display,
                                 Overlay overlay,
                                 Object value,
                                 ValueCallback callback)
    {
        // The toggle parent flips the value through the callback; the check mark is then read back
        // from the overlay rather than taken from the value passed in.
        super.createEditor(display, overlay, value, callback);
        setChecked(overlay.getValue(valueType));
        return null;
    }

    protected void setChecked(final Object value) {
        // Only Boolean.TRUE checks the button; FALSE, null and any other object leave it
        // unchecked.
        button.setChecked(Boolean.TRUE.equals(value));
    }

    @Override
    public JComponent createControl(
            EditValuesControl control,
            JPanel l,
            Overlay overlay,
            EditValueType valueType)
    {
    	return createButton(control,l,overlay,valueType);
    }
}
