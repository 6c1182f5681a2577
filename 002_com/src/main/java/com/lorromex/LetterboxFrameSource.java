package com.lorromex;

import com.lorromex.common.ImageUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Draws each frame, fitted, onto a canvas with an 82-pixel black bar along the bottom for the
 * captions. The owner's sink holds the fitted placement. Without keepAspect the frame is fitted
 * above the bar; with it, to the full canvas height.
 */
class LetterboxFrameSource implements FrameSource2 {
	final MarkOverlay owner;
	final FrameSource2 source;
	final Dimension desiredSize;
	final boolean keepAspect;
	BufferedImage canvas;

	LetterboxFrameSource(MarkOverlay owner, FrameSource2 source, Dimension desiredSize, boolean keepAspect) {
		this.owner = owner;
		this.source = source;
		this.desiredSize = desiredSize;
		this.keepAspect = keepAspect;
	}

	public long getNextTime() {
		return source.getNextTime();
	}

	public MediaFrame nextFrame() {
		MediaFrame f = source.nextFrame();
		if (f == null)
			return f;
		BufferedImage img = (BufferedImage) f.getImage();

		// The canvas and placement are made at the first frame: the desired size, or the frame's
		// size with the bar added below it.
		if (canvas == null) {
			Dimension dim = desiredSize != null ? desiredSize : new Dimension(img.getWidth(), img.getHeight() + 82);
			canvas = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_ARGB_PRE);
			owner.sink = ImageUtils.scaleToFit(img, canvas.getWidth(), canvas.getHeight() - (!keepAspect ? 82 : 0));
		}

		Graphics2D g2 = canvas.createGraphics();
		g2.setColor(Color.GRAY.darker());
		g2.fillRect(0, 0, canvas.getWidth(), canvas.getHeight() - 82);
		g2.setColor(Color.BLACK);
		g2.fillRect(0, canvas.getHeight() - 82, canvas.getWidth(), 82);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		Rectangle r = owner.sink.bounds;
		g2.drawImage(img, r.x, r.y, r.width, r.height, null);
		g2.dispose();

		// The same canvas is returned for every frame; it is drawn over by the next call.
		return f.withImage(canvas, f.getTime());
	}

	public void close() {
		source.close();
	}
}
