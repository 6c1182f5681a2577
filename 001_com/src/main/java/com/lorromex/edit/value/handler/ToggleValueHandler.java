/*
 * Switches a value between a checked and an unchecked object, which default to Boolean TRUE and
 * FALSE. It shows a localized yes or no, and instead of opening an editor it flips the value at
 * once through the callback.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.overlay.Overlay;

import javax.swing.JComponent;

public class ToggleValueHandler extends AbstractEditValueHandler {

	public static String getYesNoText(
	        DisplayProperties display,
	        Object value,
	        Object checked) {
	    // A value equal to the checked object gives the key "edit2.checkboxeditvalue.yes" with the
	    // fallback "YES"; any other value gives the "no" key and "NO".
	    final String def = value.equals(checked)?"YES":"NO";
	    return display.getTextOr("edit2.checkboxeditvalue."+(
	            value.equals(checked)?"yes":"no"
	    ), "text", def);
    }

	Object checkedValue;

	Object uncheckedValue;

	public ToggleValueHandler() {
		this(Boolean.TRUE, Boolean.FALSE);
	}

	public ToggleValueHandler(final Object checkedValue, final Object uncheckedValue) {
		this(checkedValue, uncheckedValue, true);
	}

    public ToggleValueHandler(final Object checkedValue, final Object uncheckedValue, boolean showValue) {
        // The title is never shown on toggle buttons.
        super(false, showValue);
        this.checkedValue = checkedValue;
		this.uncheckedValue = uncheckedValue;
    }

    @Override
    public String formatValue(
        DisplayProperties display,
        Overlay overlay,
        Object value,
        boolean showTitle,
        boolean showValue) {
        return getYesNoText(display, value, checkedValue);
    }

    @Override
	public JComponent createEditor(
	    DisplayProperties display,
	        Overlay overlay,
	        Object value,
	        final ValueCallback callback) {
		// Any value not equal to checkedValue, not only uncheckedValue, flips to checked; the
		// value must not be null. No component is returned.
		callback.valueChanged(value.equals(checkedValue)?uncheckedValue:checkedValue, false);
		return null;
	}
}
