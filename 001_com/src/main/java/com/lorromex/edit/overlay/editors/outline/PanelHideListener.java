/*
 * Closes the style preset panel when an action fires by calling finish with false, unlike
 * PresetApplyListener, which passes true after applying a preset.
 */
package com.lorromex.edit.overlay.editors.outline;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelHideListener implements ActionListener {
	final StylePresetPanel presetPanel;

	PanelHideListener(StylePresetPanel stylePresetPanel) {
		this.presetPanel = stylePresetPanel;
	}

	@Override
    public void actionPerformed(ActionEvent e) {
        this.presetPanel.finish(false);
    }
}
