package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The drawing dialog's reset button: puts the width and opacity sliders back to the values the
 * dialog opened with. The sliders report the change, which stores it on the editor.
 */
class ApplySettingsListener implements ActionListener {
	final CaptureController owner;
	final DrawSettingsPanel preview;
	final int width;
	final float opacity;

	ApplySettingsListener(CaptureController owner, DrawSettingsPanel preview, int width, float opacity) {
		this.owner = owner;
		this.preview = preview;
		this.width = width;
		this.opacity = opacity;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		preview.setWidth(width);
		preview.setOpacity(opacity);
	}
}
