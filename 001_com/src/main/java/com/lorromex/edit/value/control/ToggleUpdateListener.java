/*
 * Relabels a CheckboxControl button on a property change by rereading the overlay value for the
 * owner's type. The event's contents are ignored.
 */
package com.lorromex.edit.value.control;

import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.overlay.Overlay;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JToggleButton;

class ToggleUpdateListener implements PropertyChangeListener {
    final Overlay overlay;
    final DisplayProperties properties;
    final JToggleButton button;
    final CheckboxControl owner;

    ToggleUpdateListener(final CheckboxControl owner, final Overlay object, final DisplayProperties properties, final JToggleButton button) {
        this.owner = owner;
        overlay = object;
        this.properties = properties;
        this.button = button;
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // The label follows the stored overlay value, not the button's selected state.
        final Object value = overlay.getValue(owner.type);
        owner.updateLabel(properties, button, value);
    }
}
