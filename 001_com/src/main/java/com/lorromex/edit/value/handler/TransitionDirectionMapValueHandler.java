/*
 * Shows and edits the direction of the overlay's current transition. The value is a map from each
 * TransitionTypeValue to a direction ordinal, so choices made under different transition types are
 * kept side by side. The text and the editor both read the current type from the overlay and fall
 * back to the type's default direction when nothing is stored. The editor passes picks back
 * through a TransitionDirectionCallback.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.TransitionDirectionValue;
import com.lorromex.edit.value.TransitionTypeValue;
import com.lorromex.edit.value.type.TransitionValueType;

import java.util.HashMap;

import javax.swing.JComponent;

public class TransitionDirectionMapValueHandler extends AbstractEditValueHandler {

	public TransitionDirectionMapValueHandler() {
	}

	public String getDirectionText(
	            DisplayProperties display,
	            Overlay overlay,
	            HashMap values,
	            boolean showTitle,
	            boolean showValue) {
	    final TransitionTypeValue typeValue = (TransitionTypeValue)
	            overlay.getValue(TransitionValueType.type);

	    // A type with no directions is shown with the first direction constant, and the stored map
	    // is not consulted.
	    if (typeValue.getDirections().length==0) {
	        return formatDirectionText(display,
	                TransitionDirectionValue.values()[0]);
	    }

	    Integer valueObj = (Integer) values.get(typeValue);
        // A missing entry and a stored 0 both count as unset, so the type's default direction
        // index is used; a stored 3 selects TransitionDirectionValue.values()[3].
        if (valueObj == null || valueObj==0) {
            valueObj = typeValue.createTransition().getDirectionIndex();
        }

        return formatDirectionText(display, TransitionDirectionValue.values()[valueObj]);
	}

	public JComponent createDirectionEditor(
	        DisplayProperties display,
	        Overlay overlay,
	        HashMap values,
	        final ValueCallback callback) {

	    final TransitionTypeValue typeValue = (TransitionTypeValue)
                overlay.getValue(TransitionValueType.type);

	    if (typeValue.getDirections().length==0) {
	        // A type without directions gets no editor.
	        return null;
	    }

	    Integer valueObj = (Integer) values.get(typeValue);
	    if (valueObj == null || valueObj == 0) {
	        valueObj = typeValue.createTransition().getDirectionIndex();
	    }

	    final TransitionDirectionValue[] directions = new TransitionDirectionValue[typeValue.getDirections().length];
	    int index = 0;

	    // Each entry of getDirections is an ordinal into TransitionDirectionValue; only those
	    // constants become choices, in the order the type lists them.
	    for (Integer di : typeValue.getDirections()) {
            directions[index++] = TransitionDirectionValue.values()[di];
        }

	    final EnumValueHandler handler = new EnumValueHandler(
	            directions, "transitiondirection");

	    return handler.createPanel(
	            display,
	            overlay,
	            TransitionDirectionValue.values()[valueObj],
	            new TransitionDirectionCallback(this, values, typeValue,
	                    callback));
	}

	private String formatDirectionText(
			DisplayProperties display,
            final Enum e) {
        // The template's "TYPE" placeholder is replaced with the lowercase constant name.
        return display.getText("edit2.enumeditvaluehandler.transitiondirection.value", "html")
                .replace("TYPE", e.name().toLowerCase());
    }

	@Override
	public JComponent createEditor(
	        DisplayProperties display,
	        Overlay overlay,
	        Object value,
	        ValueCallback callback) {
		return createDirectionEditor(display, overlay, (HashMap) value, callback);
	}

    @Override
    public String formatValue(
            DisplayProperties display,
            Overlay overlay,
            Object value,
            boolean showTitle,
            boolean showValue) {
        return getDirectionText(display, overlay, (HashMap) value, showTitle, showValue);
    }

}
