package com.bric.image.a;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "scribble" transition (see P): a thick pen scribbles back and forth down the frame, drawing the second image where it passes.
 */
public class G extends P {

	public G() {
		super(0);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		g.drawImage(from, 0, 0, null);
		int lines = 6;
		float pen = h / (float) lines * 1.5f;
		double done = p * lines;
		Path2D path = new Path2D.Double();
		path.moveTo(0, 0);
		for (int i = 0; i < lines && i < done; i++) {
			double y = (i + 0.5) * h / lines, share = Math.min(1, done - i);
			double startX = i % 2 == 0 ? 0 : w, endX = i % 2 == 0 ? w : 0;
			path.lineTo(startX, y);
			path.lineTo(startX + (endX - startX) * share, y);
		}
		drawClipped(g, to, new BasicStroke(pen, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND).createStrokedShape(path));
	}
}
