/*
 * Key-value view over the editor preferences that falls back to the display properties for keys
 * not stored; each put saves the preferences at once.
 */
package com.lorromex.editor;

import com.lorromex.common.KeyValueStore;

import java.io.Serializable;

final class EditorPreferenceStore implements KeyValueStore {
	@Override
	public Object get(String key) {
		if(Editor.getPrefs().contains(key)) {
			return Editor.getPrefs().get(key);
		}
		else {
			// Fall back to the display properties, keyed as "section.name"
			String[] parts = key.split("\\.", 2);
			return Editor.displayProperties.getString(parts[0], parts[1]);
		}
	}
	
	@Override
	public void put(String key, Object value) {
		Editor.getPrefs().put(key, (Serializable)value).save();
	}
}
