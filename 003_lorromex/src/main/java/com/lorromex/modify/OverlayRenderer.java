/*
 * Draws a section's overlays onto each frame, fading them over 500 ms at the section's edges. It
 * also reports through getNextMarkMS the next mark time after the current position. Each visible
 * overlay is drawn as an image with a shadow, as a blur of the frame under it, or as a cut-out of
 * a snapshot taken just before the whole frame is dimmed. The mark iterator only moves forward, so
 * render needs positions in rising order for marks to be reported.
 */
package com.lorromex.modify;

import com.lorromex.FrameRenderer;
import com.lorromex.FrameSnapshot;
import com.lorromex.RegionCache;
import com.lorromex.RenderTarget;
import com.lorromex.common.ImageLoader;
import com.lorromex.common.Logger;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.List;

class OverlayRenderer implements FrameRenderer {
	final long startMS;
	final MarkPositions positions;
	final long durationMS;
	final boolean fadeIn;
	final boolean fadeOut;
	final long delayMS;
	final List overlays;
	final float dimAlpha;
	final int padding;
	/**
	 * Next mark time to report; it starts at startMS, moves to later marks as render passes them,
	 * and becomes -1 once no marks remain or the end is reached.
	 */
	long nextMarkMS;
	/**
	 * Forward-only iterator shared across render calls and never reset, so a mark already passed
	 * is not seen again.
	 */
	Iterator markIterator;

	OverlayRenderer(long startMS, MarkPositions positions, long durationMS, boolean fadeIn,
			boolean fadeOut, long delayMS, List overlays, float dimAlpha, int padding)
	{
		this.startMS = startMS;
		this.positions = positions;
		this.durationMS = durationMS;
		this.fadeIn = fadeIn;
		this.fadeOut = fadeOut;
		this.delayMS = delayMS;
		this.overlays = overlays;
		this.dimAlpha = dimAlpha;
		this.padding = padding;

		nextMarkMS = this.startMS;
		markIterator = this.positions.getMarks().iterator();
	}

	@Override
	public long getNextMarkMS() {
		return nextMarkMS;
	}

	@Override
	public void render(RenderTarget target, long posMS, RegionCache cache) {
		long maxFade = 500;
		// Alpha runs on a 0 to 500 scale: elapsed time near the start, remaining time otherwise.
		// E.g. posMS 200 gives 200 (40% opacity), and with durationMS 10000, posMS 9800 also gives
		// 200.
		long alpha = (posMS < maxFade) ? posMS : durationMS - posMS;
		BufferedImage image = target.getImage();

		// Outside both fade windows, or when neither fade is on, the overlay is fully opaque.
		if ((!fadeIn && !fadeOut) || (posMS > maxFade && posMS < durationMS - maxFade)) {
			alpha = maxFade;
		}
		// A disabled fade keeps its edge fully opaque even inside its window.
		if (!fadeIn && posMS <= maxFade) {
			alpha = maxFade;
		}
		if (!fadeOut && posMS >= durationMS - maxFade) {
			alpha = maxFade;
		}

		// With a delay the overlay disappears from one ms before the end whether or not it fades
		// out; without one, only a fade-out at or past the end hides it.
		if (delayMS > 0) {
			if (posMS >= durationMS - 1) {
				alpha = 0;
			}
		}
		else {
			if (fadeOut && posMS >= durationMS) {
				alpha = 0;
			}
		}

		Graphics2D g = (Graphics2D)image.getGraphics();
		try {
		// A partial alpha sets the composite for everything drawn on g this frame; alpha equal to
		// maxFade keeps the default composite.
		if (alpha > 0 && alpha < maxFade) {
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha / (float)maxFade));
		}

		// Zero alpha skips all drawing, but the mark tracking below still advances.
		if (alpha != 0) {
			FrameSnapshot dimRegion = null;
			for (Iterator it = overlays.iterator(); it.hasNext(); ) {
				Overlay ov = (Overlay)it.next();
				Rectangle overBounds = ov.getBounds(posMS, true);

				if (ov.isHidden()) {
					continue;
				}

				// The first dim overlay snapshots the frame before darkening it, so later cut-outs
				// copy undarkened pixels; this happens once per frame. Dim strength follows the
				// fade, e.g. dimAlpha 0.6 at alpha 250 gives 0.3.
				if (dimRegion == null && ov.isDimOver) {
					dimRegion = cache.snapshot();

					Composite saveComp = g.getComposite();
					g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha < maxFade ? dimAlpha * alpha / (float)maxFade : dimAlpha));
					g.setColor(Color.BLACK);
					g.fillRect(0, 0, image.getWidth(), image.getHeight());
					g.setComposite(saveComp);
				}
				else if (dimRegion == null) {
					if (!ov.isBlur) {
						cache.addRegion(expandForMargin(ov, overBounds));
					}
					cache.addRegion(overBounds);
				}

				if (ov.isDimOver || ov.isBlur) {
					if (ov.isBlur) {
						// The blur area is clipped to the image, e.g. bounds x -20 width 100
						// become startX 0 width 80.
						int startX = Math.max(0, overBounds.x);
						int startY = Math.max(0, overBounds.y);
						int renderWidth = overBounds.width - (startX - overBounds.x);
						int renderHeight = overBounds.height - (startY - overBounds.y);

						if (startX + renderWidth > image.getWidth()) {
							renderWidth = image.getWidth() - startX;
						}
						if (startY + renderHeight > image.getHeight()) {
							renderHeight = image.getHeight() - startY;
						}

						// A blur lying wholly off the image is skipped with a warning.
						if (renderHeight <= 0 || renderWidth <= 0) {
							Logger.warn("Ignoring blur since it's dimensions don't look right: " + new Dimension(renderWidth, renderHeight));
							continue;
						}

						BufferedImage sub = image.getSubimage(startX, startY, renderWidth, renderHeight);
						BufferedImage blurred = ImageLoader.blur(sub, null, 8);

						g.drawImage(blurred, startX, startY, null);
						continue;
					}

					// The cut-out is cleared to transparent and filled with an opaque white mask
					// shape. The snapshot pixels are then drawn with SrcAtop, so they show only
					// inside the mask.
					BufferedImage dimImage = new BufferedImage(overBounds.width, overBounds.height, BufferedImage.TYPE_INT_ARGB);
					Graphics2D dg = dimImage.createGraphics();

					dg.setComposite(AlphaComposite.Clear);
					dg.fillRect(0, 0, overBounds.width, overBounds.height);

					dg.setComposite(AlphaComposite.Src);
					dg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					dg.setColor(Color.WHITE);
					// Any dim type other than null or RoundedRect gets an oval; null falls back to
					// the rounded rectangle.
					if (ov.dimType != null && ov.dimType != Overlay.DimType.RoundedRect) {
						dg.fillOval(0, 0, overBounds.width, overBounds.height);
					}
					else {
						dg.fillRoundRect(0, 0, overBounds.width, overBounds.height, 5, 5);
					}

					dg.setComposite(AlphaComposite.SrcAtop);

					if (ov.dimType != null && ov.dimType != Overlay.DimType.RoundedRect) {
						Point center = new Point(overBounds.x + overBounds.width/2,
								overBounds.y + overBounds.height/2);

						int baseX = 0;
						int baseY = 0;
						int adjustedWidth = overBounds.width;
						int adjustedHeight = overBounds.height;
						int adjustedX = center.x - adjustedWidth / 2;
						int adjustedY = center.y - adjustedHeight / 2;
						int offsetX = 0;
						int offsetY = 0;
						int rightShrink = 0;
						int bottomShrink = 0;

						// The area centred on the bounds is clipped at each image edge. The
						// amounts cut off (offsets on the left and top, negative shrinks on the
						// right and bottom) place both the copied pixels and the cut-out so the
						// visible part stays aligned. E.g. bounds x -20 width 100 give offsetX 20
						// and copy width 80, and the cut-out is drawn at -20, so its pixels land
						// at 0.
						if (adjustedX < 0) {
							offsetX = -adjustedX;
							adjustedWidth += adjustedX;
							adjustedX = 0;
						}
						if (adjustedY < 0) {
							offsetY = -adjustedY;
							adjustedHeight += adjustedY;
							adjustedY = 0;
						}
						if (adjustedX + adjustedWidth > image.getWidth()) {
							rightShrink = image.getWidth() - adjustedX - adjustedWidth;
							adjustedWidth = image.getWidth() - adjustedX;
						}
						if (adjustedY + adjustedHeight > image.getHeight()) {
							bottomShrink = image.getHeight() - adjustedY - adjustedHeight;
							adjustedHeight = image.getHeight() - adjustedY;
						}

						if (adjustedX >= 0 && adjustedY >= 0 && adjustedWidth > 0 && adjustedHeight > 0) {
							BufferedImage dimArea = ImageLoader.copyRegion(dimRegion.getFrame().getPixels(),
									image.getWidth(), adjustedX, adjustedY, adjustedWidth, adjustedHeight);
							dg.drawImage(dimArea, offsetX, offsetY, null);

							g.drawImage(dimImage, Math.max(0, center.x - (adjustedWidth+rightShrink)/2) - baseX - offsetX + rightShrink,
									Math.max(0, center.y - (adjustedHeight+bottomShrink)/2) - baseY - offsetY + bottomShrink, null);
						}
					}
					else {
						try {
							// A rounded cut-out needs the bounds to start inside the image;
							// otherwise it is skipped with a warning, and an exception while
							// copying is swallowed so the rest of the frame still draws.
							if (overBounds.x >= 0 && overBounds.y >= 0 && overBounds.width > 0 && overBounds.height > 0) {
								BufferedImage dimArea = ImageLoader.copyRegion(dimRegion.getFrame().getPixels(),
									image.getWidth(), overBounds.x, overBounds.y, overBounds.width, overBounds.height);
								dg.drawImage(dimArea, 0, 0, null);

								g.drawImage(dimImage, overBounds.x, overBounds.y, null);
							}
							else {
								Logger.warn("Ignoring dim since it's rectangle don't look right: " + overBounds);
							}
						}
						catch (Exception ignore) { }
					}
					dg.dispose();
				}
				else {
					// Plain overlays draw their shadow first and then the overlay image at the
					// same bounds.
					BufferedImage shadow = ov.createShadow(1.0f, padding);

					ShadowPainter.paint(g, shadow, overBounds.x, overBounds.y, padding);

					g.drawImage(ov.getImage(), overBounds.x, overBounds.y, null);
				}
			}

		}
		}
		finally {
			g.dispose();
		}

		// -1 means no marks remain, so tracking stops for good.
		if (nextMarkMS == -1) return;

		if (posMS < durationMS) {
			// Once posMS reaches the pending mark, the iterator skips every mark at or before
			// posMS and the first later mark becomes next, or -1 if none. E.g. marks 1000, 3000
			// and 5000 at posMS 3200 give 5000.
			if (posMS >= nextMarkMS) {
				long markMS = 0;
				while (markIterator.hasNext() && (markMS = ((Mark)markIterator.next()).startMS) <= posMS);
				if (markMS > posMS) nextMarkMS = markMS;
				else nextMarkMS = -1;
			}

			// NOTE: don't miss a mark at the end
			if (nextMarkMS > durationMS) {
				// E.g. with durationMS 8000, a next mark at 9000 is reported as 8000.
				nextMarkMS = durationMS;
			}
		}
		else {
			// At or past the end no further marks are reported.
			nextMarkMS = -1;
		}
	}

	/**
	 * Area covered by the overlay's shadow: the bounds moved up and left by twice the padding and
	 * sized by ImageLoader.shadowSize. Negative padding gives an empty rectangle.
	 */
	private Rectangle expandForMargin(Overlay ov, Rectangle rect) {
		if (padding < 0) {
			return new Rectangle();
		}

		Dimension shadowSize = ImageLoader.shadowSize((Image)ov.getImage(), padding);
		return new Rectangle(rect.x - padding*2, rect.y - padding*2, shadowSize.width, shadowSize.height);
	}

	/**
	 * Holds no resources of its own, so there is nothing to release.
	 */
	@Override
	public void release() { }


}
