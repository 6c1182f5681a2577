/*
 * Handles clicks on a CheckboxControl toggle button. Each click switches the overlay value between
 * the owner's two values, stores the new value and relabels the button with it.
 */
package com.lorromex.edit.value.control;

import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.overlay.Overlay;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JToggleButton;

class ToggleActionListener implements ActionListener {
    final Overlay overlay;
    final DisplayProperties properties;
    final JToggleButton button;
    final CheckboxControl owner;

    ToggleActionListener(final CheckboxControl owner, final Overlay object, final DisplayProperties properties, final JToggleButton button) {
        this.owner = owner;
        overlay = object;
        this.properties = properties;
        this.button = button;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // The comparison is by reference. Only the identical uncheckedValue object turns into
        // checkedValue; any other current value, null included, becomes uncheckedValue.
        Object newValue = overlay.getValue(owner.type) == owner.uncheckedValue ? owner.checkedValue : owner.uncheckedValue;
        overlay.setValue(owner.type, (Serializable) newValue);
        owner.updateLabel(properties, button, newValue);
    }
}
