/*
 * Pixels per zoom unit are the panel width, less half the menu icon and half the exit image,
 * divided by the zoomer's range. The pin marks value 100 and the flag marks the current value,
 * each centred on its x and shifted right by half the menu icon. Example: width 520 with 40 and 40
 * gives 480; range 50 to 250 gives 2.4, so the pin sits at 120 before the shifts.
 */
package com.lorromex.display;

import java.awt.Graphics;
import java.awt.Image;

// Paints two marker images positioned along the zoom range
class TimelineImagePainter implements ItemPainter {
	
	final ButtonItem panel;
	final int menuButtonIconWidth;
	final int exitImageWidth;
	final Image pinImg;
	final Image flagImg;
	final PlayerControlsController owner;
	
	TimelineImagePainter(PlayerControlsController owner, ButtonItem panel, int menuWidth, int exitWidth, Image startImg, Image endImg) {
		this.owner = owner;
		this.panel = panel;
		this.menuButtonIconWidth = menuWidth;
		this.exitImageWidth = exitWidth;
		this.pinImg = startImg;
		this.flagImg = endImg;
	}

	public void paint(ButtonItem panel, Graphics g) {
		int zoomStart = owner.zoomer.getMinimum();
		int zoomWidth = owner.zoomer.getMaximum() - zoomStart;
		float factor = (this.panel.getSize().width - menuButtonIconWidth/2 - exitImageWidth/2) * 1f;
		factor = factor / zoomWidth;
		int pinX = (int) ((100 - zoomStart) * factor)
				- pinImg.getWidth(null)/2
				+ menuButtonIconWidth/2;
		g.drawImage(pinImg, pinX, 0, null);
		int flagX = (int) ((owner.zoomer.getValue() - zoomStart) * factor)
				- flagImg.getWidth(null)/2
				+ menuButtonIconWidth/2;
		g.drawImage(flagImg, flagX, 0, null);
	}
}
