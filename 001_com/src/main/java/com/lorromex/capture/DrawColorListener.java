/*
 * Stores a color chosen in the selector as the container's draw color and refreshes the color
 * button.
 */
package com.lorromex.capture;

import com.lorromex.display.ColorSelectionListener;

import java.awt.Color;

class DrawColorListener implements ColorSelectionListener {
	final AnnotationPlayImageContainer container;

	DrawColorListener(AnnotationPlayImageContainer container) {
		this.container = container;
	}
	@Override
	public void onColorPicked(Color color) {
		container.m_drawColor = color;
		container.refreshColorButton();
	}

	@Override
	public void onColorHovered(Color color) {
		// Only this callback saves the setting and closes menus; a pick changes the color without
		// saving it.
		container.m_drawColor = color;
		container.refreshColorButton();
		container.saveSettings();
		container.m_menuControl.closeMenus();
	}
}
