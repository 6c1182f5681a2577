package com.lorromex.common.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Slider look for an angle in degrees: the thumb is a small dial whose hand points in the
 * direction of the slider's value. zeroAngle (radians, counter-clockwise from the right) is the
 * direction of the value 0; values turn clockwise from it.
 */
public class AngleSliderUI extends BasicSliderUI {
	final double zeroAngle;

	public AngleSliderUI(double zeroAngle) {
		super(null);
		this.zeroAngle = zeroAngle;
	}

	@Override
	public void paintThumb(Graphics g) {
		final Rectangle r = thumbRect;
		final Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		final int d = Math.min(r.width, r.height) - 1;
		final int x = r.x + (r.width - d) / 2;
		final int y = r.y + (r.height - d) / 2;
		g2.setColor(Color.white);
		g2.fillOval(x, y, d, d);
		g2.setColor(Color.darkGray);
		g2.drawOval(x, y, d, d);
		final double a = zeroAngle - Math.toRadians(slider.getValue());
		final double cx = x + d / 2.0, cy = y + d / 2.0;
		g2.drawLine((int) Math.round(cx), (int) Math.round(cy),
				(int) Math.round(cx + Math.cos(a) * d / 2.0), (int) Math.round(cy - Math.sin(a) * d / 2.0));
		g2.dispose();
	}
}
