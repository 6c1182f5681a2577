/*
 * Listens for overlay value changes and refreshes one button's text when its value type changes,
 * holding the button's updater only weakly.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.edit.ValueStore;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.ValueSetter;
import com.lorromex.edit.value.type.EditValueType;

import java.io.Serializable;
import java.lang.ref.WeakReference;

class WeakUpdaterListener implements ValueSetter {

    EditValueType valueType;

    WeakReference updaterRef;

    public WeakUpdaterListener(
            EditValueType valueType,
            ValueUpdater updater) {
        this.valueType = valueType;
        updaterRef = new WeakReference(updater);
    }

    @Override
    public void setValue(
            Overlay overlay,
            EditValueType valueType,
            ValueStore store,
            Serializable oldValue,
            Serializable newValue,
            boolean checkpoint) {
        // Value types are compared by identity, so only the exact type object this listener was
        // built with triggers a refresh.
        if (valueType == this.valueType) {
            ValueUpdater updater = (ValueUpdater) updaterRef.get();
            // Once the updater has been garbage-collected, notifications are ignored.
            if (updater != null) {
                updater.updateButton();
            }
        }
    }

}
