/*
 * Flips the text style's noBackground flag, but only while the shape being drawn is a text area;
 * for other shapes nothing changes and the menus stay open.
 */
package com.lorromex.capture;

import com.lorromex.Annotation;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class BackgroundToggleListener implements ActivationListener {
	final AnnotationPlayImageContainer container;
	
	BackgroundToggleListener(AnnotationPlayImageContainer container) {
		this.container = container;
	}
	@Override
	public void onActivate(EditButton button) {
		if (container.m_shapeDraw == Annotation.Type.textarea) {
			container.m_textStyle.noBackground = (!container.m_textStyle.noBackground);
			container.refreshColorButton();
			container.saveSettings();
			// An open text window gets the draw color and a new layout so the change shows at
			// once.
			if (container.m_textWindow != null) {
				container.m_textWindow.setBackground(container.m_drawColor);
				container.m_textWindow.updateLayout();
			}
			container.m_menuControl.closeMenus();
		}
	}
}
