/*
 * Receives width and opacity changes from the drawing preview panel. Each change is written to the
 * editor and saved to prefs at once, under the keys drawWidth and drawOpacity.
 */
package com.lorromex.modify;

class DrawSettingsListener implements DrawSettingsChangeListener {
	final CaptureController owner;

	DrawSettingsListener(CaptureController owner) {
		this.owner = owner;
	}

	@Override
	public void setWidth(int width) {
		this.owner.editor.drawWidth = width;
		this.owner.editor.prefs.put("drawWidth", this.owner.editor.drawWidth);
		this.owner.editor.prefs.save(true);
	}

	@Override
	public void setOpacity(float opacity) {
		this.owner.editor.drawOpacity = opacity;
		this.owner.editor.prefs.put("drawOpacity", this.owner.editor.drawOpacity);
		this.owner.editor.prefs.save(true);
	}
}
