/*
 * When a preset toggle button is actioned, takes the OutlineStyle stored on it under PRESET_KEY
 * and applies it to the panel's overlay with the local flag off. It then finishes the panel with
 * true.
 */
package com.lorromex.edit.overlay.editors.outline;

import com.lorromex.edit.overlay.editors.generic.PresetPanelFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

class PresetApplyListener implements ActionListener {

	final StylePresetPanel presetPanel;

	PresetApplyListener(StylePresetPanel stylePresetPanel) {
		this.presetPanel = stylePresetPanel;
	}

	@Override
    public void actionPerformed(ActionEvent e) {
		final JToggleButton button = (JToggleButton)e.getSource();
		// The button must carry an OutlineStyle under PRESET_KEY; without one, the applyTo call
		// throws a NullPointerException.
		final OutlineStyle style = (OutlineStyle)button.getClientProperty(PresetPanelFactory.PRESET_KEY);
		style.applyTo(this.presetPanel.m_overlay, false);
		this.presetPanel.finish(true);
    }
}
