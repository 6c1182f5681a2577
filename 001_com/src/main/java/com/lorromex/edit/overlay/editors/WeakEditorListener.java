package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.ValueStore;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.ValueSetter;
import com.lorromex.edit.value.type.EditValueType;

import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

// listener needs to be a weak reference so other callers do not
// keep a reference to the editor
class WeakEditorListener implements ValueSetter {
	Reference editorRef;

	WeakEditorListener(ComponentDrawerEditor editor) {
		editorRef = new WeakReference(editor);
	}

	@Override
	public void setValue(Overlay overlay, EditValueType valueType, ValueStore store,
			Serializable oldValue, Serializable newValue, boolean active)
	{
		// Once the editor has been collected, the listener removes itself on its next call.
		// Changes are forwarded only while the editor has a component.
		ComponentDrawerEditor editor = (ComponentDrawerEditor)editorRef.get();
		if (editor == null) {
			overlay.removeListener(this);
		} else if (editor.component != null) {
			editor.valueChanged(valueType);
		}
	}
}
