/*
 * Sets the text style's color from the color selector. The hover callback also saves settings and
 * restyles an open text window before closing menus.
 */
package com.lorromex.capture;

import com.lorromex.display.ColorSelectionListener;

import java.awt.Color;

class TextColorListener implements ColorSelectionListener {
	final AnnotationPlayImageContainer container;
	
	TextColorListener(AnnotationPlayImageContainer container) {
		this.container = container;
	}
	@Override
	public void onColorPicked(Color color) {
		// Stored as the packed ARGB int from getRGB, not as a Color.
		container.m_textStyle.color = color.getRGB();
		container.refreshColorButton();
	}

	@Override
	public void onColorHovered(Color color) {
		container.m_textStyle.color = color.getRGB();
		container.refreshColorButton();
		container.saveSettings();
		if (container.m_textWindow != null) {
			container.m_textWindow.applyTextColor();
			container.m_textWindow.updateLayout();
		}
		container.m_menuControl.closeMenus();
	}
}
