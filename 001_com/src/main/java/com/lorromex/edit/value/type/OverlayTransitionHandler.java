/*
 * Edits an overlay's transition by delegating to an EnumValueHandler built from the transition
 * types compatible with the overlay. The side being edited, start or end, comes from the overlay's
 * attributes, and null attributes count as start. Each side keeps its own cached handler and type
 * list. createEditor wraps the caller's callback in a TransitionCallbackListener, so selections
 * reach the caller as OverlayTransitionValue objects.
 */
package com.lorromex.edit.value.type;

import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.display.EditValueCallback;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayTransitionInfo;
import com.lorromex.edit.value.OverlayTransitionValue;
import com.lorromex.edit.value.OverlayTransitionValue.Type;
import com.lorromex.edit.value.handler.AbstractEditValueHandler;
import com.lorromex.edit.value.handler.EnumValueHandler;
import com.lorromex.edit.value.handler.ValueCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

class OverlayTransitionHandler extends AbstractEditValueHandler {
	EnumValueHandler startHandler, endHandler;
	private Type[] startTypes, endTypes;
	final OverlayTransitionValueType valueType;
	/**
	 * Set as a side effect of availableTypes and read by selectHandler right after that call, so
	 * availableTypes must run first.
	 */
	boolean extendedTypes;
	
	OverlayTransitionHandler(OverlayTransitionValueType valueType) {
		this.valueType = valueType;
	}
	
	public String getTransitionText(DisplayProperties p, Overlay overlay, OverlayTransitionValue transition, boolean abbrev, boolean menu) {
		EnumValueHandler valueHandler = selectHandler(overlay);
		return valueHandler.describe(p, overlay, transition.getType(), abbrev, menu);
	}

	@Override
	public Map createValueMap(DisplayProperties propertyText, EditValueCallback t,
	      Overlay overlay, EditValueType propertiesValueType,
	      boolean abbreviate, boolean menu) {
		Map map = super.createValueMap(propertyText, t, overlay, propertiesValueType,
				abbreviate, menu);
		OverlayTransitionInfo attributes = overlay.getAttributes();
		// Null attributes count as the start side, matching selectHandler.
		boolean start = attributes == null || attributes.isStart();
		
		// The title key ends in .start or .end after the lowercased value type name, and the
		// fallback passed is null.
		map.put("TITLE", propertyText.getTextOr("edit2.editvaluetype."
				+ propertiesValueType.toString().toLowerCase() + "." + (start ? "start" : "end"),
				"title", (String) null));
		
		return map;
	}

	public JComponent createComponent(DisplayProperties p, Overlay overlay, OverlayTransitionValue value, ValueCallback c) {
		ValueCallback callback = new TransitionCallbackListener(this, overlay, c);
		EnumValueHandler valueHandler = selectHandler(overlay);
		return valueHandler.createPanel(p, overlay, value.getType(), callback);
	}

	/**
	 * Each side's handler is cached and rebuilt when availableTypes yields a different list.
	 */
	private EnumValueHandler selectHandler(Overlay overlay) {
		OverlayTransitionInfo attributes = overlay.getAttributes();
		boolean start = attributes == null || attributes.isStart();
		
		Type[] possibleTypes = availableTypes(overlay);
		if (start) {
			if (startHandler == null || !Arrays.equals(startTypes, possibleTypes)) {
				startTypes = possibleTypes;
				// Extended lists get the start-transition text resources and the textonly style;
				// standard lists get a plain handler.
				if (extendedTypes) {
					startHandler = new EnumValueHandler(possibleTypes, "overlay.transitions.start", "textonly", true);
				} else {
					startHandler = new EnumValueHandler(possibleTypes, null, null, false);
				}
			}
			return startHandler;
		} else {
			if (endHandler == null || !Arrays.equals(endTypes, possibleTypes)) {
				endTypes = possibleTypes;
				if (extendedTypes) {
					endHandler = new EnumValueHandler(possibleTypes, "overlay.transitions.end", "textonly", true);
				} else {
					endHandler = new EnumValueHandler(possibleTypes, null, null, false);
				}
			}
			return endHandler;
		}
	}

	private Type[] availableTypes(Overlay overlay) {
		Type[] types = OverlayTransitionValue.Type.values();
		List<Type> typeList = new ArrayList<Type>();
		for (Type type : types) {
			if (type.isCompatibleWith(overlay.getType())) {
				typeList.add(type);
			}
		}
		
		// Counts how many of the three standard types (none, pop and fade) are present.
		int standardTypes = 0;
		if (typeList.contains(Type.none)) {
			standardTypes++;
		}
		if (typeList.contains(Type.pop)) {
			standardTypes++;
		}
		if (typeList.contains(Type.fade)) {
			standardTypes++;
		}
		
		// Any compatible type beyond those three makes the list extended and drops none. For
		// example, none, pop, fade plus one more type give 3 != 4, leaving three entries, while
		// just none, pop and fade stay as they are.
		extendedTypes = standardTypes != typeList.size();
		if (extendedTypes) {
			typeList.remove(Type.none);
		}
		types = typeList.toArray(new Type[typeList.size()]);
		return types;
	}

	@Override
   public JComponent createEditor(DisplayProperties p, Overlay overlay, Object value, ValueCallback c) {
	   return createComponent(p, overlay, (OverlayTransitionValue) value, c);
   }

	@Override
   public String formatValue(DisplayProperties p, Overlay overlay, Object value, boolean abbrev, boolean menu) {
	   return getTransitionText(p, overlay, (OverlayTransitionValue)value, abbrev, menu);
   }
}
