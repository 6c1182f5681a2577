/*
 * Applies colour choices from the drawing dialog's chooser. Each change updates the editor's
 * colour, persists it in prefs and refreshes the preview panel.
 */
package com.lorromex.modify;

import java.awt.Color;

import javax.swing.JColorChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DrawColorChangeListener implements ChangeListener {
	final CaptureController owner;
	final JColorChooser chooser;
	final DrawSettingsPanel drawPreview;

	DrawColorChangeListener(CaptureController owner,
	                        JColorChooser chooser,
	                        DrawSettingsPanel preview) {
		this.owner = owner;
		this.chooser = chooser;
		this.drawPreview = preview;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Rebuilding from getRGB gives an opaque colour, since transparency is kept separately as
		// the opacity setting.
		this.owner.editor.drawColor = new Color(this.chooser.getColor().getRGB());
		this.owner.editor.prefs.put("drawColor", this.owner.editor.drawColor);
		// Prefs are saved on every change, so even colours skipped past while browsing are
		// persisted.
		this.owner.editor.prefs.save(true);
		this.drawPreview.setColor(this.owner.editor.drawColor);
	}
}
