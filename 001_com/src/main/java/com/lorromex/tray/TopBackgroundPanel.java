/*
 * Paints the top section's configured background and stacks the top buttons above ui.arrowBar in
 * one column, inset by a configured margin.
 */
package com.lorromex.tray;

import com.lorromex.common.FormUtils;
import com.lorromex.display.PaintedPanel;
import com.lorromex.display.DisplayLayer;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

class TopBackgroundPanel extends PaintedPanel {
	
	final TrayUi ui;
	final JPanel buttons;
	
	TopBackgroundPanel(TrayUi ui, JPanel buttons){
		super();
		this.ui = ui;
		this.buttons = buttons;
		
		setLayout(new BorderLayout(0, 0));
		// ui.arrowBar must already be set here; buildArrowBar assigns it before it constructs this
		// panel.
		JPanel rightPanel = FormUtils.createVerticalPanel(new Component[]{
					buttons,
					ui.arrowBar});
		add(FormUtils.wrapWithMargin(rightPanel, TrayUi.displayProperties.getMargin("tray.ui.topPanel.backgroundPanel")), BorderLayout.CENTER);
	}

	@Override
	protected DisplayLayer createPaintSource() {
		DisplayLayer displayLayer = TrayUi.displayProperties.loadBackground(
				"tray.ui.topPanel.backgroundPanel", true);
		return displayLayer;
	}
}
