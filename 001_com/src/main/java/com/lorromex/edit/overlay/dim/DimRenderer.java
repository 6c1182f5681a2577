/*
 * Paints a magnifier overlay. The area outside the magnifier shape is dimmed and the background
 * can be blurred. A drop shadow or glow is drawn, and the content, clipped to a rounded box, box
 * or ellipse, is drawn on top with an optional outline. paintRegion builds the clipped content
 * image (dimImage), a blurred copy of the parent renderer's image (shadowImage) and, through
 * getShadow, a shadow image (shadowCache). It rebuilds each one only when its inputs change, using
 * the parent renderer's version number as one input. While magnified it records the drawn bounds
 * and installs an OverlayPointMapper, so that pointer positions map back to the magnified source
 * area.
 */
package com.lorromex.edit.overlay.dim;

import com.lorromex.common.Drawable;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.geom.ShapeBounds;
import com.lorromex.common.image.ImageEffect;
import com.lorromex.common.image.ShadowAttributes;
import com.lorromex.common.image.TransformedImage;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.overlays.MagnifyOverlay;
import com.lorromex.edit.value.DimShapeValue;
import com.lorromex.edit.value.ShadowValue;
import com.lorromex.edit.value.StrokeValue;
import com.lorromex.edit.value.type.DimValueType;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RasterFormatException;

public class DimRenderer extends BaseDimOverlay {

	private Dimension cachedSize;
	private DimShapeValue cachedShape;
	private BufferedImage shadowImage;
	private long lastSequence;
	private float shadowScale;
	private int shadowVersion;
	private int shadowBlur;

	public DimRenderer(MagnifyOverlay overlay) {
		super(overlay);
	}

	@Override
	protected Rectangle getRegion(OverlayViewport context) {
		((MagnifyOverlay)overlay).setMagnified(true);
		// The region is computed for the magnified state, and the flag is restored before
		// returning.
		Rectangle rect = super.getRegion(context);
		((MagnifyOverlay)overlay).setMagnified(false);
		return rect;
	}

	@Override
	protected boolean usesSourceImage() {
		return ((MagnifyOverlay)overlay).isMagnified();
	}
	
	private BufferedImage dimImage;

	// Where the magnified content was last drawn; OverlayPointMapper maps pointer positions from it
	private Rectangle bounds = new Rectangle();

	Rectangle getBounds() {
		return bounds;
	}

	@Override
	public void dispose() {
		// Drops all cached images so the next paint rebuilds them.
		dimImage = null;
		shadowImage = null;
		shadowCache = null;
	}
	
	@Override
	protected void paintRegion(Graphics2D g, OverlayViewport context, BufferedImage img, Rectangle targetB, Rectangle sourceB, long millis, boolean nearest) {

		DimShapeValue shape = (DimShapeValue)((MagnifyOverlay)overlay).getValue(DimValueType.shape);
		// Opacity is stored as a percentage; 40 becomes 0.4.
		float opacity = ((Integer)((MagnifyOverlay)overlay).getValue(DimValueType.opacity)).intValue()/100f;
		int blur = (Integer)((MagnifyOverlay)overlay).getValue(DimValueType.blur);
		float vis = ((MagnifyOverlay)overlay).getVisibilityFactor();
		// a second paint for the same frame skips the dim and the blur
		if (lastFrameId != null && lastFrameId.longValue() == millis) {
			blur = 0;
			opacity = 0;
		} else {
			// lastFrameId is static, so a paint from any DimRenderer with the same millis counts
			// as the same frame.
			lastFrameId =  Long.valueOf(millis);
		}
		
		Color c = new Color(((Integer)((MagnifyOverlay)overlay).getValue(DimValueType.color)).intValue());
		
		if (vis != 1f) {
			// Visibility fades the dim; an opacity of 0.4 with a visibility of 0.5 gives 0.2.
			opacity *= vis;
		}
		
		if (((MagnifyOverlay)overlay).isMagnified()) {
			// While magnified, the paint area is the magnify rectangle mapped into the viewport,
			// and that area is kept for pointer mapping.
			sourceB = ((MagnifyOverlay)overlay).transformBounds(new Rectangle(((MagnifyOverlay)overlay).getMagnifyPosition(), ((MagnifyOverlay)overlay).getMagnifySize()), context);
			bounds = sourceB;
			MouseCursorOverlay.setMapper(new OverlayPointMapper(this));
		}
		
		long sequence = ((CachedRenderer)((MagnifyOverlay)overlay).getParent().getHandler()).getVersion();
		// A change in the parent renderer's version means its image changed, so the cached content
		// and blur must be rebuilt.
		boolean sc = sequence != lastSequence;
		lastSequence = sequence;
		
		BufferedImage img2 = dimImage;
		
		RectangularShape sh;
		if (shape == DimShapeValue.rounded) {
			sh = new RoundRectangle2D.Float(0,0,sourceB.width,sourceB.height,5,5);
		} else if (shape == DimShapeValue.box) {
			sh = new Rectangle(0,0,sourceB.width,sourceB.height);
		} else {
			// Any shape value other than rounded or box, null included, draws an ellipse.
			sh = new Ellipse2D.Float(0,0,sourceB.width,sourceB.height);
		}
		AffineTransform t = com.bric.geom.o.a(new Rectangle(0,0,sourceB.width,sourceB.height), sourceB);
		
		// The content image is rebuilt on a size, version or shape change, and on every paint when
		// not magnified.
		if (dimImage == null || !cachedSize.equals(sourceB.getSize()) || sc || shape != cachedShape || !((MagnifyOverlay)overlay).isMagnified()) {
			int w = sourceB.width;
			int h = sourceB.height;
			img2 = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = img2.createGraphics();
			g2.setComposite(AlphaComposite.SrcOver);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
			if (((MagnifyOverlay)overlay).isMagnified()) {
				g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, nearest ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR : RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				// TexturePaint scales the image to the anchor rectangle, so when magnified the
				// whole source image is stretched to the w x h shape box.
				g2.setPaint(new TexturePaint(img, new Rectangle(0, 0, w, h)));
			} else {
				g2.setPaint(new TexturePaint(img, new Rectangle(0, 0, img.getWidth(), img.getHeight())));
			}

			AffineTransform t2 = new AffineTransform();
			// Removing the sourceB offset fills the shape in img2's own coordinates, starting at
			// 0,0.
			t2.translate(-sourceB.x, -sourceB.y);
			t2.concatenate(t);
			
			g2.fill(t2.createTransformedShape(sh));
			g2.dispose();

			dimImage = img2;
			cachedSize = new Dimension(sourceB.getSize());
			if (shape != cachedShape) {
				// The glow or shadow outline depends on the shape, so its cache is dropped too.
				shadowCache = null;
			}
			cachedShape = shape;
		}
		
		try {
			Composite composite = g.getComposite();
			if (blur > 0) {
				try {
					CachedRenderer renderer = (CachedRenderer)((MagnifyOverlay)overlay).getParent().getHandler();
						if (sc || shadowImage == null || shadowScale != context.getScale() || shadowVersion != renderer.getVersion() || shadowBlur != blur) {
							// The blurred background is rebuilt from the parent renderer's image
							// at the current scale whenever the version, scale or blur radius
							// changes.
							shadowImage = ImageUtils.copyImage(renderer.getImage(context.getScale(), false).image);
							ImageUtils.stackBlur(shadowImage, blur);
							shadowScale = context.getScale();
							shadowVersion = renderer.getVersion();
							shadowBlur = blur;
						}

						g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, vis));
						g.drawImage(shadowImage, targetB.x, targetB.y, null);
						g.setComposite(composite);
					} catch (RasterFormatException e) {
						// the blurred background is skipped
					}
				}
			if (opacity > 0) {
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
				g.setColor(c);
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				// The dim covers targetB minus the shape, so the content inside the magnifier
				// stays undimmed.
				Area a = new Area(new Rectangle(targetB));
				Area a2 = new Area(t.createTransformedShape(sh));
				a.subtract(a2);
				g.fill(a);
				g.setComposite(composite);
			}

			ShadowValue shadow = ((MagnifyOverlay)overlay).getShadow();
			int shadowWidth = 0;
			if (shadow != ShadowValue.none) {
				// A solid shadow is 4 wide and any other non-none shadow is 8 wide.
				shadowWidth = (shadow == ShadowValue.solid) ? 4 : 8;
			}

			if (shadowWidth > 0) {
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);				
				Graphics2D g3 = (Graphics2D)g.create();
				g3.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, vis));
				double offsetX = 0;
				if (sourceB.x + sourceB.width + 1 >= sourceB.getMaxX()) {
					offsetX = sourceB.width - sourceB.getWidth();
				}
				double offsetY = 0;
				if (sourceB.y + sourceB.height + 1 >= sourceB.getMaxY()) {
					offsetY = sourceB.height - sourceB.getHeight();
				}
				// The shadow source is the shape's bounds rounded to whole pixels, with t's scale
				// factors applied when drawing.
				ShadowPainter shadowPainter = new ShadowPainter(sh, (int)(ShapeBounds.getBounds(sh).getWidth()+0.5), (int)(ShapeBounds.getBounds(sh).getHeight()+0.5), offsetX, offsetY, t.getScaleX(), t.getScaleY());
				Point shadowPoint = new Point(sourceB.x, sourceB.y);
				img = getShadow(shadowPainter, shadowWidth, shadow == ShadowValue.solid, shadowPoint).image;
				AffineTransform t3 = new AffineTransform();
				ImageEffect effect = new ShadowAttributes(shadow == ShadowValue.solid, shadowWidth);
				t3.translate(sourceB.x, sourceB.y);
				// The effect shifts the transform to allow for the shadow's extra margin around
				// the shape.
				effect.adjustTransform(t3);
				g3.drawImage(img, t3, null);
				g3.dispose();
			}

			AffineTransform t2 = new AffineTransform();
			t2.translate(sourceB.x, sourceB.y);
			// The content is drawn after the dim and the shadow so it sits on top of both.
			g.drawImage(img2, t2, null);

			StrokeValue stroke = (StrokeValue)((MagnifyOverlay)overlay).getValue(DimValueType.stroke);
			if (stroke != null && stroke.isShow()) {
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, vis));
				g.setColor(stroke.getColor());
				g.setStroke(new BasicStroke(stroke.getThickness()));
				if (shape == DimShapeValue.rounded) {
					// The outline uses the same 5-pixel arc as the rounded fill shape.
					g.drawRoundRect(sourceB.x, sourceB.y, sourceB.width, sourceB.height, 5, 5);
				} else if (shape == DimShapeValue.box) {
					g.drawRect(sourceB.x, sourceB.y, sourceB.width, sourceB.height);
				} else {
					g.drawOval(sourceB.x, sourceB.y, sourceB.width, sourceB.height);
				}
				g.setComposite(composite);
			}
		} catch (RasterFormatException e) {
			// accomodate invalid images
		}
			
	}

	/**
	 * Id of the last painted frame, shared by every instance; it suppresses the dim and blur on
	 * repeat paints.
	 */
	static Long lastFrameId;

	/**
	 * Drops only the blurred background; the content and shadow caches are kept.
	 */
	public void clearCache() {
		shadowImage = null;
	}
	
	private BufferedImage shadowCache;
	private Dimension cachedShadowSize;
	private boolean cachedSolid;
	private int cachedShadowBlur;

	private synchronized TransformedImage getShadow(Drawable d, int blur, boolean solid, Point pos) {
		if (blur <= 0) {
			return null;
		}
		
		// The cache is reused only for the same solid flag, radius and drawable size.
		if (cachedSolid != solid || cachedShadowBlur != blur) {
			shadowCache = null;
		}

		if (d == null || (cachedShadowSize != null && !cachedShadowSize.equals(new Dimension(d.getWidth3(), d.getHeight3())))) {
			shadowCache = null;
		}

		if (shadowCache == null) {
			if (solid) {
				shadowCache = ImageUtils.createGlow(d, blur);
				// The position is shifted only when the image is rebuilt: by 2*blur for a glow and
				// blur/2 for a shadow. With blur 8, that is 16 and 4.
				pos.x -= blur * 2;
				pos.y -= blur * 2;
			} else {
				shadowCache = ImageUtils.createShadow(d, blur);
				pos.x -= blur / 2;
				pos.y -= blur / 2;
			}

			cachedShadowSize = new Dimension(d.getWidth3(), d.getHeight3());

			cachedSolid = solid;
			cachedShadowBlur = blur;
		}
		
		return new TransformedImage(shadowCache, pos);
		
	}

	
}
