/*
 * Colour handler that keeps the inherited value map but replaces its TITLE entry. It uses the
 * line-colour text when the overlay's shape is a line and the general colour text otherwise.
 */
package com.lorromex.edit.value.type;

import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.display.EditValueCallback;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.OutlineShapeValue;
import com.lorromex.edit.value.control.ValueEditor;
import com.lorromex.edit.value.handler.ColorValueHandler;

import java.util.Map;

final class OutlineColorValueHandler extends ColorValueHandler {
	OutlineColorValueHandler(boolean showGrayText, boolean allowTransparent, ValueEditor valueEditor) {
		super(showGrayText, allowTransparent, valueEditor);
	}
	
	@Override
	public Map createValueMap(DisplayProperties p, EditValueCallback t, Overlay overlay, EditValueType valueType, boolean menu, boolean concise) {
		Map valueMap = super.createValueMap(p, t, overlay, valueType, menu, concise);
		// The shape is read from the overlay each time the map is built, so the title follows
		// shape changes.
		OutlineShapeValue shape = (OutlineShapeValue)overlay.getValue(OutlineValueType.shape);
		if (shape.isLine()) {
			valueMap.put("TITLE", p.getText("edit2.OutlineValueType.line_color", "title.text"));
		} else {
			valueMap.put("TITLE", p.getText("edit2.OutlineValueType.color", "title.text"));
		}
		return valueMap;
	}
}
