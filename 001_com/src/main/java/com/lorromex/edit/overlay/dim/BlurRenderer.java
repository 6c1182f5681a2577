/*
 * Paints a blurred copy of a region for a blur overlay and can apply the same blur to a given
 * image. paintRegion stack-blurs the source with the overlay's blur value and draws it at the
 * adjusted origin, faded by the overlay's visibility factor. It leaves opacity, radius and clip
 * area in fields, and filterImage reuses them. filterImage blurs only the part of an image that
 * falls inside that area.
 */
package com.lorromex.edit.overlay.dim;

import com.lorromex.common.ImageUtils;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.overlays.BlurOverlay;
import com.lorromex.edit.overlay.overlays.ImageOverlay;
import com.lorromex.edit.value.type.BlurValueType;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.RasterFormatException;

public class BlurRenderer extends BaseDimOverlay {
	private int blurRadius;
	private Rectangle clip;
	private float opacity;

	public BlurRenderer(BlurOverlay overlay) {
		super(overlay);
	}

	@Override
	protected void paintRegion(Graphics2D graphics, OverlayViewport view, BufferedImage source, Rectangle bounds,
			Rectangle adjusted, long currentTime, boolean smooth) {
		// Stored in a field because filterImage blends with the opacity from the last paint.
		opacity = ((BlurOverlay) overlay).getVisibilityFactor();
		Composite oldComposite = graphics.getComposite();
		graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
		try {
			// Also kept for filterImage, which reuses the radius from the last paint.
			blurRadius = ((Integer) ((BlurOverlay) overlay).getValue(BlurValueType.blur)).intValue();
			Image image = ImageUtils.stackBlurInto(source, null, blurRadius);
			graphics.drawImage(image, adjusted.x, adjusted.y, null);
		}
		catch (RasterFormatException e) {
		}
		graphics.setComposite(oldComposite);
		// When not smooth, filterImage uses this area, so paintDim must have run before it.
		clip = adjusted;
	}

	@Override
	protected BufferedImage filterImage(BufferedImage source, Rectangle imageBounds, boolean smooth) {
		Rectangle debugClip = clip;
		// need to do size adjustment so that it matches what we are rendering
		if (smooth) {
			ImageOverlay parent = (ImageOverlay) ((BlurOverlay) overlay).getParent();
			Rectangle rect = getRegion(OverlayViewport.IDENTITY);
			Point pos = parent.adjustPoint(rect.getLocation());
			Rectangle newClip = new Rectangle(pos,
					parent.adjustSizeAt(rect.getLocation(), rect.getSize()));
			debugClip = newClip;
		}
		// With no overlap the source is returned as it is, not a copy.
		if (!debugClip.intersects(imageBounds))
			return source;
		Rectangle inter = imageBounds.intersection(debugClip);
		// Converts the overlap to the image's own coordinates, e.g. image bounds (100,50) with
		// overlap (150,80,40,40) gives a subimage at (50,30) of size 40x40.
		inter.x -= imageBounds.x;
		inter.y -= imageBounds.y;
		BufferedImage result = new BufferedImage(source.getWidth(), source.getHeight(), source.getType());
		// Copies every source pixel first, so the area outside the overlap stays unchanged in the
		// result.
		result.getGraphics().drawImage(source, 0, 0, null);
		Graphics2D g = result.createGraphics();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
		try {
			Image image = ImageUtils.stackBlurInto(result.getSubimage(inter.x, inter.y, inter.width, inter.height),
					null, blurRadius);
			g.drawImage(image, inter.x, inter.y, null);
		}
		catch (RasterFormatException e) {
		}
		g.dispose();

		return result;
	}

	@Override
	public void dispose() {

	}
}
