/*
 * Watches property changes on a preset toggle button. While ComponentUtil.isActive reports the
 * button active, it applies the stored OutlineStyle to the panel's overlay with the local flag on,
 * and unlike PresetApplyListener it leaves the panel open.
 */
package com.lorromex.edit.overlay.editors.outline;

import com.lorromex.common.swing.ComponentUtil;
import com.lorromex.edit.overlay.editors.generic.PresetPanelFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JToggleButton;

class PresetSelectionListener implements PropertyChangeListener {
	final StylePresetPanel presetPanel;

	PresetSelectionListener(StylePresetPanel stylePresetPanel) {
		this.presetPanel = stylePresetPanel;
	}

	@Override
    public void propertyChange(PropertyChangeEvent evt) {
		final JToggleButton button = (JToggleButton)evt.getSource();
		if (ComponentUtil.isActive(button)) {
			final OutlineStyle style = (OutlineStyle)button.getClientProperty(PresetPanelFactory.PRESET_KEY);
			style.applyTo(this.presetPanel.m_overlay, true);
		}
    }
}
