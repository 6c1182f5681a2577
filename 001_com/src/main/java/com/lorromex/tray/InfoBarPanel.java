/*
 * Builds the info bar under the arrow: a title button in the centre and a preferences button on
 * the right, over a background loaded from the display properties. Both buttons are stored in
 * TrayUi fields that updateInfoBar later changes.
 */
package com.lorromex.tray;

import com.lorromex.display.EditButton;
import com.lorromex.display.PaintedPanel;
import com.lorromex.display.DisplayLayer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;

class InfoBarPanel extends PaintedPanel {
	
	InfoBarPanel(TrayUi ui, boolean isMouseHoverReceiver, Color arrowBackgroundColor, int arrowWidth) {
		super(isMouseHoverReceiver);
		this.ui = ui;
		this.arrowBackgroundColor = arrowBackgroundColor;
		this.arrowWidth = arrowWidth;
		
		setLayout(new BorderLayout(0, 0));
		// These assignments must happen before updateInfoBar runs, because that method uses both
		// fields directly.
		ui.infoBarTitleButton = new EditButton(TrayUi.displayProperties, "tray.ui.topPanel.infoBar.title");
		add(ui.infoBarTitleButton, BorderLayout.CENTER);
		ui.openPreferencesButton = new EditButton(TrayUi.displayProperties, "tray.ui.topPanel.infoBar.openPreferences", new ShortcutSetupAction(this));
		add(ui.openPreferencesButton, BorderLayout.EAST);
	}

	@Override
	protected DisplayLayer createPaintSource() {
		return TrayUi.displayProperties.loadBackground("tray.ui.topPanel.infoBar", true);
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(arrowBackgroundColor);
		// Row 0 is redrawn in the arrow colour across the arrow's base, matching the line
		// ArrowBorderPanel paints, so no seam shows between the arrow and the bar.
		g.drawLine(ui.arrowPosition + 1, 0, ui.arrowPosition + arrowWidth - 1, 0);
	}
	
	final TrayUi ui;
	final Color arrowBackgroundColor;
	final int arrowWidth;
}
