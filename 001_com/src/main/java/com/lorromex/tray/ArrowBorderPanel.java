/*
 * Draws a small triangular pointer above the tray's info bar, at the horizontal position held in
 * TrayUi.arrowPosition. The info bar sits below a rigid gap that leaves room for the arrow.
 */
package com.lorromex.tray;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

class ArrowBorderPanel extends JPanel {
	
	ArrowBorderPanel(TrayUi ui, int arrowTop, int arrowHeight, JPanel buttonInfoBar, int arrowWidth, Color arrowBackgroundColor, Color arrowBorderColor) {
		super();
		this.ui = ui;
		this.arrowTop = arrowTop;
		this.arrowHeight = arrowHeight; 
		this.buttonInfoBar = buttonInfoBar;
		this.arrowWidth = arrowWidth;
		this.arrowBackgroundColor = arrowBackgroundColor;
		this.arrowBorderColor = arrowBorderColor;
		
		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// The gap is arrowTop + arrowHeight tall, which is where the triangle's base lies, so the
		// info bar starts exactly where the arrow ends.
		Component rigidArea = Box.createRigidArea(new Dimension(1, arrowTop + arrowHeight));
		add(rigidArea);
		add(buttonInfoBar);
	}

	@Override
	public void paint(Graphics g) {
		// Children paint first and the arrow is drawn over them. With arrowPosition 40, width 10,
		// top 5 and height 5, the points are (40,10), (45,5) and (50,10).
		super.paint(g);
		int xValues[] = {
				ui.arrowPosition,
				ui.arrowPosition + arrowWidth / 2,
				ui.arrowPosition + arrowWidth };
		int yValues[] = {
				arrowTop + arrowHeight,
				arrowTop,
				arrowTop + arrowHeight };
		Graphics2D g2D = (Graphics2D)g;
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2D.setColor(arrowBackgroundColor);
		g2D.fillPolygon(xValues, yValues, 3);
		g2D.setColor(arrowBorderColor);
		g2D.drawPolygon(xValues, yValues, 3);
		// Redrawing the base in the background colour, one pixel in from each corner, erases the
		// border along it so the arrow opens into the info bar below.
		g2D.setColor(arrowBackgroundColor);
		g2D.drawLine(ui.arrowPosition + 1, arrowTop + arrowHeight,
				ui.arrowPosition + arrowWidth - 1, arrowTop + arrowHeight);
	}

	final TrayUi ui;
	final int arrowTop;
	final int arrowHeight;
	final JPanel buttonInfoBar;
	final int arrowWidth;
	final Color arrowBackgroundColor;
	final Color arrowBorderColor;
}
