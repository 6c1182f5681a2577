/*
 * Renders an overlay through a cached image that the subclass builds with createImage, then paints
 * it with opacity, rotation and an optional shadow. paint2 asks getImage for the image at the
 * viewport's scale. getImage rebuilds only when the overlay's size, its non-position values or the
 * requested scale change. A value change also empties the shadow cache and bumps the version.
 * Shadows come from getShadowedImage, which applies the shadow effect to the cached image and
 * keeps the result keyed by effect and scale. The methods that touch the cached image are
 * synchronized.
 */
package com.lorromex.edit.overlay.dim;

import com.lorromex.common.ImageUtils;
import com.lorromex.common.image.ImageEffect;
import com.lorromex.common.image.ShadowAttributes;
import com.lorromex.common.image.TransformedImage;
import com.lorromex.common.util.ExpiringCache;
import com.lorromex.edit.overlay.OverlayPainter;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.overlays.BaseOverlay;
import com.lorromex.edit.overlay.overlays.ImageOverlay;
import com.lorromex.edit.value.EasingRectangle;
import com.lorromex.edit.value.ImageShapeValue;
import com.lorromex.edit.value.ShadowValue;
import com.lorromex.edit.value.type.EditValueType;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class CachedRenderer implements OverlayPainter {

	/**
	 * Null means the next getImage must call createImage again.
	 */
	private TransformedImage cachedImage;
	/**
	 * Scale the cached image was built at; a different scale forces a rebuild.
	 */
	private float cachedScale;
	protected BaseOverlay overlay;
	/**
	 * Counts value changes seen by getImage.
	 */
	private int version = 0;
	/**
	 * Overlay size when the image was built; a different size drops the image.
	 */
	private Dimension cachedSize;
	/**
	 * Shadow images keyed by [effect, scale]; emptied whenever overlay values change.
	 */
	ExpiringCache cache = new ExpiringCache(1);
	/**
	 * Values of every value type except "position" at the last check, so moving the overlay alone
	 * does not force a rebuild.
	 */
	private List lastState = new ArrayList();;
	/**
	 * Emptied at the start of every paint2 call.
	 */
	protected List shapes = new ArrayList();

	public CachedRenderer(BaseOverlay overlay) {
		this.overlay = overlay;
	}

	protected Rectangle2D getBounds() {
		Point pos = overlay.getPosition();
		Dimension size = overlay.getSize();
		return new Rectangle(pos, size);
	}

	protected abstract BufferedImage createImage();

	public List getShapes() {
		return shapes;
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public boolean isMovable() {
		// paint2 treats true as nothing to paint.
		return overlay.isHidden();
	}

	@Override
	public void paint2(Graphics2D g, OverlayViewport view, boolean smooth, long currentTime) {
		// Paints on a copy so the composite, hints and transforms stay off the caller's graphics;
		// the copy is disposed in finally.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			shapes.clear();
			if (isMovable())
				return;
			float popFactor = overlay.getPopFactor();

			OverlayViewport locator = view;
			// A pop factor other than 1 wraps the viewport in ScaledLocation, which multiplies the
			// scale and shifts the offset so the overlay grows about its centre.
			if (popFactor != 1.0f) {
				locator = new ScaledLocation(this, view, popFactor);

			}
			Rectangle bounds = overlay.getTransformedBounds(locator);
			double xTrans = bounds.getX();
			double yTrans = bounds.getY();
			boolean isEasing = false;
			// An easing rectangle at a fractional position, e.g. x = 10.5 where (int) 10 differs,
			// marks the paint as easing so both images are padded by one pixel.
			if (bounds instanceof EasingRectangle && ((int) xTrans != xTrans || (int) yTrans != yTrans)) {
				isEasing = true;
				xTrans -= 1;
				yTrans -= 1;
			}
			// Empty image bounds (an outline's are its stroke's, so a level line's are not) mean
			// nothing to draw, and returning here keeps createImage from allocating a zero-sized image.
			if (getBounds().isEmpty())
				return;
			float opacity = overlay.getOpacity();
			float visibility = overlay.getVisibilityFactor();
			// Visibility scales opacity, e.g. 0.8 × 0.5 = 0.4; a composite is set only when the
			// result is not 1.
			if (visibility != 1f)
				opacity *= visibility;
			if (opacity != 1.0) {
				AlphaComposite alpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity);
				g2.setComposite(alpha);
			}
			// calculate image
			TransformedImage image = getImage(locator.getScale(), smooth);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
					RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
			g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			// Moves to the viewport offset, then rotates by the rotation in degrees about the
			// centre of the image bounds.
			g2.translate(locator.getScaleX(), locator.getScaleY());
			g2.rotate(Math.toRadians(getRotation()), image.bounds.getCenterX(), image.bounds.getCenterY());
			ImageEffect effect = createShadow();
			// create shadow if need be
			TransformedImage shadowImage = getShadowedImage(locator.getScale(), effect);
			// paint shadow if we have one
			if (shadowImage != null) {
				if (isEasing)
					shadowImage = shadowImage.pad(1);
				AffineTransform at = new AffineTransform();
				at.translate(xTrans, yTrans);
				at.rotate(Math.toRadians(getRotation()), shadowImage.bounds.getWidth() / 2.0,
						shadowImage.bounds.getHeight() / 2.0);
				shadowImage.paintTo(g2);
			}
			// place image and paint
			if (isEasing)
				image = image.pad(1);
			image.paintTo(g2);
		} finally {
			g2.dispose();
		}
	}

	protected int getRotation() {
		if (overlay.hasRotation()) {
			return overlay.getRotation();
		}
		return 0;
	}

	@Override
	public void dispose() {
		// nothing to do
	}

	/**
	 * Solid shadows use 3, every other kind 6; createShadow calls this only when the shadow is not
	 * none.
	 */
	protected int getShadowSize(ShadowValue shadow) {
		if (shadow == ShadowValue.solid)
			return 3;
		return 6;
	}

	/**
	 * Bounds are rescaled about the origin on every call and swapped in with withBounds, so a
	 * moved overlay keeps its pixels. Only the checks above clear the image.
	 */
	public synchronized TransformedImage getImage(float scale, boolean smooth) {
		if (cachedSize != null && !cachedSize.equals(overlay.getSize()))
			cachedImage = null;
		if (hasStateChanged()) {
			cachedImage = null;
			clearCache();
			version++;
		}
		if (cachedImage == null || scale != cachedScale) {
			Dimension size = overlay.getSize();
			cachedSize = new Dimension(size);
			// At scale 1 with a box shape the image is used as created; otherwise it is scaled and
			// its corners cut to the shape.
			if (scale == 1.0f && !hasCustomShape())
				cachedImage = new TransformedImage(createImage(), getBounds());
			else {
				cachedImage = new TransformedImage(createImage(), getBounds()).scale(scale, false, smooth);
				Graphics2D g = cachedImage.image.createGraphics();
				clipToShape(g, cachedImage.image.getWidth(), cachedImage.image.getHeight());
				g.dispose();
			}
			cachedScale = scale;
		}
		Rectangle2D bounds = ImageUtils.transformRectangle2D(getBounds(), scale, 0, 0);
		if (!bounds.equals(cachedImage.bounds))
			cachedImage = cachedImage.withBounds(bounds);
		return cachedImage;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * Records the new state as it reports, so a change is reported by the first call only;
	 * getImage's clearing depends on that one true result.
	 */
	private boolean hasStateChanged() {
		// find out if state has changed
		List currentState = new ArrayList();
		for (EditValueType type : overlay.getType().getValueTypes()) {
			if (!type.toString().equalsIgnoreCase("position"))
				currentState.add(overlay.getValue(type));
		}
		if (!lastState.equals(currentState)) {
			lastState = currentState;
			return true;
		}
		return false;
	}

	private boolean hasCustomShape() {
		ImageShapeValue type = ImageShapeValue.box;
		// Overlays that are not image overlays count as box.
		if (overlay instanceof ImageOverlay) {
			type = ((ImageOverlay) overlay).getImageShape();
		}
		return type != ImageShapeValue.box;
	}

	private void clipToShape(Graphics2D g, int width, int height) {

		ImageShapeValue type = ImageShapeValue.box;
		if (overlay instanceof ImageOverlay) {
			type = ((ImageOverlay) overlay).getImageShape();
		}
		Shape clip = null;
		if (type == ImageShapeValue.rounded)
			clip = new RoundRectangle2D.Float(0, 0, width, height, 10, 10);
		else
			if (type == ImageShapeValue.oval)
				clip = new Ellipse2D.Float(0, 0, width, height);
		if (clip == null)
			return;
		Path2D.Float shape = new Path2D.Float();
		// The shape is flattened to segments with 0.5 flatness before becoming an area.
		shape.append(clip.getPathIterator(null, .5), false);
		Area a = new Area(new Rectangle(0, 0, width, height));
		// The area is the full image minus the rounded or oval shape; filling it with Clear makes
		// those corner pixels transparent. A box shape returns without changes.
		a.subtract(new Area(shape));
		g.setComposite(AlphaComposite.Clear);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.fill(a);
	}

	/**
	 * Returns null for an inactive effect. The key relies on the effect's equality, and getImage
	 * is called even on a cache hit so the returned bounds, expanded by the effect, follow the
	 * overlay's current position.
	 */
	protected synchronized TransformedImage getShadowedImage(float scale, ImageEffect effect) {
		if (!effect.isActive())
			return null;
		List key = Arrays.asList(effect, scale);
		TransformedImage image = (TransformedImage) cache.get(key);
		TransformedImage noShadow = getImage(scale, false);
		if (image == null) {
			image = effect.apply(noShadow);
			cache.put(key, image);
		}

		return image.withBounds(effect.expandBounds(noShadow.bounds));
	}

	protected void clearCache() {
		cache.clear();
	}

	@Override
	public synchronized boolean isUpToDate() {
		return cachedImage != null;
	}

	@Override
	public synchronized void reset() {
		cachedImage = null;
	}

	protected ImageEffect createShadow() {
		ShadowValue shadow = overlay.getShadow();
		int shadowSize = 0;
		if (shadow != ShadowValue.none) {
			shadowSize = getShadowSize(shadow);
		}
		// A none shadow yields size 0, and solid is passed as a flag.
		return new ShadowAttributes(shadow == ShadowValue.solid, shadowSize);
	}
}
