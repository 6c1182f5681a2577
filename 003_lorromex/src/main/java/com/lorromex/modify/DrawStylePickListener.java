package com.lorromex.modify;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DrawStylePickListener implements ActionListener {
	final Color color;
	final int width;
	final float opacity;
	final CaptureController owner;
	DrawStylePickListener(CaptureController owner, Color color, int width, float opacity) {
		this.owner = owner;
		this.color = color;
		this.width = width;
		this.opacity = opacity;
	}
	public void actionPerformed(ActionEvent event) {
		// Picking a style clears the editor's dialog reference before the new color, width and
		// opacity are stored.
		owner.editor.dialog = null;
		owner.editor.drawColor = color;
		owner.editor.drawWidth = width;
		owner.editor.drawOpacity = opacity;
		// Prefs are written from the settings just assigned, then saved.
		owner.editor.prefs.put("drawColor", owner.editor.drawColor);
		owner.editor.prefs.put("drawWidth", Integer.valueOf(owner.editor.drawWidth));
		owner.editor.prefs.put("drawOpacity", Float.valueOf(owner.editor.drawOpacity));
		owner.editor.prefs.save(true);
	}
}
