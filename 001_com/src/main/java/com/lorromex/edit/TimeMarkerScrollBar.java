/*
 * Scroll bar that draws a short, 70 percent opaque white vertical marker at the current time over
 * its normal painting, scaled across the width minus 71 pixels of fixed insets.
 */
package com.lorromex.edit;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JScrollBar;

class TimeMarkerScrollBar extends JScrollBar {
	
	final EditControls outer;
	
	TimeMarkerScrollBar(EditControls outer, int orientation) {
		super(orientation);
		this.outer = outer;
	}
	
	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		
		// E.g. width 571 and duration 1000 give a factor of 0.5, so currentTime 400 puts the
		// marker at 59 + 200 = 259.
		float factor = (getWidth() - 59 - 12) * 1f / outer.duration;
		int x = (int)(outer.currentTime * factor);
		
		Graphics2D g  = (Graphics2D)graphics;
		g.setColor(Color.WHITE);
		Composite old = g.getComposite();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
		g.drawLine(59 + x, 11, 59 + x, 20);
		g.setComposite(old);
	}
}
