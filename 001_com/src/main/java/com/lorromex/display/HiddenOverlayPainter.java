/*
 * Paints straight onto the preview window's graphics to mark webcam playback as hidden: a 70%
 * black veil, a white caption near the bottom-left and a white outline. It is queued once on the
 * event thread when the hidden overlay is switched on.
 */
package com.lorromex.display;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

class HiddenOverlayPainter implements Runnable {

	HiddenOverlayPainter(PreviewWindow after) {
		preview = after;
	}
	
	@Override
	public void run() {
		Graphics2D g2 = (Graphics2D)preview.getWindow().getGraphics();
		// A component that is not yet displayable has no graphics, so nothing is painted then.
		if (g2 == null)
			return;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Composite comp = g2.getComposite();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				0.7f));
		g2.setColor(Color.BLACK);
		g2.fillRect(0, 0, preview.getWidth2(), preview.getHeight2());
		// The earlier composite is put back so the caption and outline are drawn fully opaque.
		g2.setComposite(comp);
		g2.setColor(Color.WHITE);
		g2.setFont(new Font("Arial", Font.BOLD, 14));
		g2.drawString("Webcam Playback Hidden", 10, preview.getHeight2() - 10);
		g2.drawRect(0, 0, preview.getWidth2() - 1, preview.getHeight2() - 1);
		g2.dispose();
	}

	final PreviewWindow preview;

}
