/*
 * Overlay value listener that keeps a preset panel's toggles in step with value changes. It holds
 * the panel only weakly, so being registered on the overlay does not keep a discarded panel
 * reachable.
 */
package com.lorromex.edit.overlay.editors.generic;

import com.lorromex.edit.ValueStore;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.ValueSetter;
import com.lorromex.edit.value.type.EditValueType;

import java.awt.EventQueue;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Objects;

import javax.swing.JComponent;

public class PresetChangeListener implements ValueSetter {

    WeakReference listenerRef;

    final PresetPanelFactory owner;

    public PresetChangeListener(PresetPanelFactory owner, JComponent panel) {
        this.owner = owner;
        Objects.requireNonNull(panel);
        listenerRef = new WeakReference(panel);
    }

    @Override
    public void setValue(Overlay ovr, EditValueType type, ValueStore items, Serializable oval, Serializable nval, boolean immediate) {
        JComponent panel = (JComponent) listenerRef.get();
        // Panel already collected: detach from the overlay so this listener gets no further calls.
        if (panel == null) {
            ovr.removeListener(this);
            return;
        }

        // Only preset-related value types trigger a refresh, and it is queued on the event
        // dispatch thread, where Swing components are updated.
        if (owner.isPresetSelected(type)) {
            EventQueue.invokeLater(new PresetSelectionTask(this, panel, ovr));
        }
    }
}
