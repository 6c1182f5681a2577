package com.lorromex.modify;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DrawStyleListener2 implements ActionListener {
	final Color color;
	final int width;
	final float opacity;
	final DrawStyleDialog owner;
	DrawStyleListener2(DrawStyleDialog owner, Color color, int width, float opacity) {
		this.owner = owner;
		this.color = color;
		this.width = width;
		this.opacity = opacity;
	}
	public void actionPerformed(ActionEvent event) {
		// Picking a style clears the selected mark before the new color, width and opacity are
		// stored.
		owner.settings.selectedMark = null;
		owner.settings.color = color;
		owner.settings.width = width;
		owner.settings.opacity = opacity;
		// Prefs are written from the settings just assigned, then activated.
		owner.settings.prefs.put("drawColor", owner.settings.color);
		owner.settings.prefs.put("drawWidth", Integer.valueOf(owner.settings.width));
		owner.settings.prefs.put("drawOpacity", Float.valueOf(owner.settings.opacity));
		owner.settings.prefs.setActive(true);
	}
}
