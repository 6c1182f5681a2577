/*
 * Applies a clicked preset to the inspector's overlay. Each preset button carries its PresetValue
 * as a client property under PresetPanelFactory.PRESET_KEY.
 */
package com.lorromex.edit.overlay.editors.transition;

import com.lorromex.edit.overlay.editors.generic.PresetPanelFactory;
import com.lorromex.edit.overlay.editors.generic.PresetValue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class GenericActionListener
implements ActionListener {
    final TextTransitionPresetInspector inspector;

    GenericActionListener(TextTransitionPresetInspector textTransitionPresetInspector) {
        this.inspector = textTransitionPresetInspector;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // The source must be an AbstractButton holding a PresetValue under that key, because the
        // casts rely on it; any other source throws a ClassCastException.
        PresetValue presetValue = (PresetValue)((AbstractButton)actionEvent.getSource()).getClientProperty(PresetPanelFactory.PRESET_KEY);
        presetValue.setValue(this.inspector.m_overlay, false);
    }
}
