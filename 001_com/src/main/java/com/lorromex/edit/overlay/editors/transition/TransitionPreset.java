/*
 * Holds one start or end transition preset as a map from value types to values, and copies it onto
 * or compares it against an Overlay. Transition values are stored as their bare Type. apply
 * therefore rebuilds a full value using the overlay's own duration, and matches compares only
 * types. Durations are never stored.
 */
package com.lorromex.edit.overlay.editors.transition;

import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.TransitionData;
import com.lorromex.edit.overlay.editors.generic.PresetValue;
import com.lorromex.edit.value.OverlayTransitionValue;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.RichTextValueType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import javax.swing.Icon;

public class TransitionPreset implements PresetValue {
	/**
	 * Has a key for every start or end value type from TransitionData, with null where the source
	 * map had no value.
	 */
	Map values = new HashMap();
	String name;
	boolean start;

	public TransitionPreset(Map values, boolean start, String name) {
		Iterator types = (start ? TransitionData.startValueTypes.iterator() : TransitionData.endValueTypes.iterator());

		while (types.hasNext()) {
			EditValueType type = (EditValueType) types.next();
			Serializable value = (Serializable) values.get(type);
			if (value instanceof OverlayTransitionValue) {
				value = ((OverlayTransitionValue) value).getType();
			}
			this.values.put(type, value);
		}
		// With the durations removed, apply never writes an overlay's timing.
		this.values.remove(RichTextValueType.end_duration);
		this.values.remove(RichTextValueType.start_duration);
		this.name = name;
		this.start = start;
	}

	public void apply(Overlay overlay, boolean suppressNotification) {
		Iterator entries = values.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			// Only the last entry may notify. With three entries the first two are always
			// suppressed, and the third notifies unless suppressNotification is set.
			boolean suppress = suppressNotification || entries.hasNext();
			Serializable value = (Serializable) entry.getValue();

			// The rebuilt transition reuses the length that the overlay's current value reports
			// for this side.
			if (value instanceof OverlayTransitionValue.Type) {
				long maxLength = ((OverlayTransitionValue) overlay.getValue((EditValueType) entry.getKey()))
						.getDuration(overlay, start);
				value = new OverlayTransitionValue((OverlayTransitionValue.Type) value, maxLength);
			}
			overlay.setValueFlagged((EditValueType) entry.getKey(), value, suppress);
		}
	}

	public boolean matches(Overlay overlay) {
		Iterator entries = values.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			boolean include = (!RichTextValueType.end_duration.equals(entry.getKey()))
					&& !RichTextValueType.start_duration.equals(entry.getKey());
			if (include) {
				Serializable value = (Serializable) overlay.getValue((EditValueType) entry.getKey());
				if (value instanceof OverlayTransitionValue) {
					value = ((OverlayTransitionValue) value).getType();
				}
				// A null entry in the preset matches only a null value on the overlay.
				boolean matches = Objects.equals(value, entry.getValue());
				if (!matches) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public Icon getIcon(boolean pressed, boolean armed) {
		return new TransitionPresetIcon(values, pressed, armed, name);
	}

	@Override
	public String getLabel() {
		return name;
	}

	@Override
	public boolean isValueSet(Object component) {
		return matches((Overlay) component);
	}

	@Override
	public void setValue(Object component, boolean changeFlag) {
		apply((Overlay) component, changeFlag);
	}

}
