/*
 * Shows tooltips through the window manager and tracks whether one is on screen, so hide either
 * hides it or cancels one still pending.
 */
package com.lorromex.editor;

import com.lorromex.common.TooltipController;

import java.awt.Rectangle;

final class TooltipHandler implements TooltipController {
	// Set once the tooltip has actually been displayed
	boolean shown;
	
	@Override
	public void show(String tooltip, Rectangle bounds) {
		if(tooltip.startsWith("som.")) {
			// Example: "som.x.editor.tip" splits into four parts, reading name "tip" from section
			// "editor".
			String[] parts = tooltip.split("\\.", 4);
			tooltip = Editor.displayProperties.getString(parts[2], parts[3]);
		}
		Editor.windowManager.showTooltip(tooltip, null, bounds, new TooltipShownSetter(this));
	}
	
	@Override
	public void hide() {
		if(shown) {
			shown = false;
			Editor.windowManager.hideTooltip();
		}
		else {
			Editor.windowManager.cancelTooltip();
		}
	}
}
