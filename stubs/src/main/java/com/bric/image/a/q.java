package com.bric.image.a;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's "flurry" transition (see P): tiles of the first image scatter away from the centre and fade (out), or tiles of the second fly in from the edges (in).
 */
public class q extends P {

	public q() {
		super(IN);
	}

	@Override
	protected void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h) {
		boolean out = direction == OUT;
		g.drawImage(out ? to : from, 0, 0, null);
		BufferedImage image = out ? from : to;
		double spread = out ? p : 1 - p;
		int cols = 8, rows = 6;
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {
				int x = col * w / cols, y = row * h / rows, cw = (col + 1) * w / cols - x, ch = (row + 1) * h / rows - y;
				double dx = (x + cw / 2.0 - w / 2.0) * spread * 2, dy = (y + ch / 2.0 - h / 2.0) * spread * 2;
				Graphics2D g2 = (Graphics2D) g.create();
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) (1 - spread)));
				g2.translate(dx, dy);
				g2.clipRect(x, y, cw, ch);
				g2.drawImage(image, 0, 0, null);
				g2.dispose();
			}
		}
	}
}
