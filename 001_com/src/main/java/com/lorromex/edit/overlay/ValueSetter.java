package com.lorromex.edit.overlay;

import com.lorromex.edit.ValueStore;
import com.lorromex.edit.value.type.EditValueType;

import java.io.Serializable;

/**
 * A callback to set a value on an overlay.
 */
public interface ValueSetter {

/**
 * Set the value on the overlay
 */
void setValue(Overlay a_overlay, EditValueType a_type,
        ValueStore a_store, Serializable a_newValue, Serializable a_oldValue, boolean a_immediate);

}
