package com.lorromex.display;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

public class FocusRingPainter implements ButtonPainter {

	Color[] colors;

	/**
	 * <p>Constructor for FocusRingPainter.</p>
	 *
	 * @param colors the ring colors, from the outermost ring inwards
	 */
	public FocusRingPainter(Color ...colors){
		this.colors = colors;
	}

	@Override
	public void paint(Graphics2D g, JComponent c) {
		// Width and height minus one keep the one-pixel stroke inside the bounds. The corner arc
		// is 6.
		paintRoundRects(g, 0, 0, c.getWidth() - 1, c.getHeight() - 1, 6, 6);
	}


	/**
	 * Draws one rounded rectangle per color, each inset by one pixel from the previous one.
	 */
	public void paintRoundRects(Graphics2D g, int x, int y, int width, int height, int arcw, int arch) {
		// begin drawing outside rectangle
		g = (Graphics2D)g.create();
		// Stroke and hints go to the copy from create(), leaving the caller's graphics unchanged.
		g.setStroke(new BasicStroke(1f));
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Each ring is inset one pixel per side. With 3 colors on a 20x10 component, the rings are
		// (0,0,19,9), (1,1,17,7) and (2,2,15,5).
		for(int i = 0; i < colors.length; i ++)
		{
			g.setColor(colors[i]);
			g.drawRoundRect(x + i, y + i, width - 2 * i, height - 2 * i, arcw, arch);
		}
		g.dispose();
	}
}
