/*
 * Paints the editor into an offscreen image that covers only a dirty region. The graphics get the
 * given hints and are shifted to the region's corner, then take the affine transform, before
 * paintComponent2 draws and the graphics are disposed.
 */
package com.lorromex.edit.overlay.editors;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

class ImageRenderTask implements Runnable {
	final BufferedImage image;
	final RenderingHints renderingHints;
	final Rectangle dirtyRegion;
	final AffineTransform affineTransform;
	final ComponentDrawerEditor editor;

	ImageRenderTask(ComponentDrawerEditor editor, BufferedImage image, RenderingHints renderingHints, Rectangle dirtyRegion, AffineTransform affineTransform) {
		this.editor = editor;
		this.image = image;
		this.renderingHints = renderingHints;
		this.dirtyRegion = dirtyRegion;
		this.affineTransform = affineTransform;
	}

	@Override
	public void run() {
		Graphics2D g = image.createGraphics();
		g.setRenderingHints(renderingHints);

		// Translating before transforming means a point that the transform maps to the region's
		// corner, say (40, 25), lands at image pixel (0, 0).
		g.translate(-dirtyRegion.getX(), -dirtyRegion.getY());
		g.transform(affineTransform);
		editor.paintComponent2(g);
		g.dispose();
	}

}
