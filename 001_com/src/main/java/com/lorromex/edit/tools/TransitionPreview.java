package com.lorromex.edit.tools;

import com.lorromex.edit.FrameRenderSource;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Render source for a transition. Frame and thumbnail are 1 pixel wide, and the preview is a
 * translucent triangle. It always reports itself not ready, not seeking and zero-sized.
 */
class TransitionPreview implements FrameRenderSource {

	/** The transition. */
	final Transition transition;

	/** The width. */
	private int width;
	
	/** The height. */
	private int height;
	
	/** The composite. */
	private Composite composite;

	/**
	 * Instantiates a new transition preview.
	 *
	 * @param transition the transition
	 */
	TransitionPreview(Transition transition) {
		this.transition = transition;
		// One 40% opaque source-over composite, shared by the 1-pixel images.
		composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f);
	}

	/**
	 * configure
	 * 
	 * @see com.lorromex.edit.FrameRenderSource#configure(int x, int y, int parentWidth, int parentHeight, float scale, long time, boolean seek, boolean audioPresent)
	 */
	@Override
	public void configure(int x, int y, int w, int h, float scale, long time,
			boolean seek, boolean audioPresent) {
		// Only the size is kept for later images; scale, time and the flags are unused.
		// x and y are the span's start and end (TimelinePainter); w is the whole track. A span
		// under a pixel wide still gets a 1-pixel preview.
		width = Math.max(1, y - x);
		height = h;
	}

	/**
	 * getImage
	 * 
	 * @see com.lorromex.edit.FrameRenderSource#getImage()
	 */
	@Override
	public Image getImage() {
		// invisible - return 1 pixel
		BufferedImage frame = new BufferedImage(1, height,
				BufferedImage.TYPE_INT_ARGB);
		// height must be positive by now, or the BufferedImage constructor throws
		// IllegalArgumentException.
		Graphics2D g3 = frame.createGraphics();
		g3.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g3.setComposite(composite);
		g3.setColor(Color.GRAY);
		g3.dispose();
		
		return frame;
	}

	/**
	 * getThumbnail
	 * 
	 * @see com.lorromex.edit.FrameRenderSource#getThumbnail()
	 */
	@Override
	public Image getThumbnail() {
		// return same
		BufferedImage frame = new BufferedImage(1, height,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g3 = frame.createGraphics();
		g3.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g3.setComposite(composite);
		g3.setColor(Color.GRAY);
		g3.dispose();
		
		return frame;
	}

	/**
	 * getPreview
	 * 
	 * @see com.lorromex.edit.FrameRenderSource#getPreview()
	 */
	@Override
	public Image getPreview() {
		// return bowtie
		BufferedImage frame = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_ARGB);
		// Both width and height must be positive here, or the BufferedImage constructor throws.
		Graphics2D g3 = frame.createGraphics();
		g3.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		// The triangle spans rows top to top+h. With height 24: h = 20, top = 3, rows 3 to 23.
		int h = (height - 4);
		int top = (height - h - 1);
		int[] polyHeight = new int[] { top, top + h, top + h };
		// Clamped to the end, the upright side moves to the right edge. The points become
		// (0,bottom), (width,bottom), (width,top) instead of (0,top), (0,bottom), (width,bottom).
		if (transition.clampedToEnd)
			polyHeight = new int[] { top + h, top + h, top };
		g3.setColor(new Color(0x69b0ff));
		int polyWidth[] = new int[] { 0, 0, width };
		if (transition.clampedToEnd)
			polyWidth = new int[] { 0, width, width };
		// The fill is drawn at 30% opacity, the slanted edge after it at full opacity.
		g3.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
		g3.fillPolygon(polyWidth, polyHeight, 3);
		g3.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
		// Points 0 and 2 are the ends of the slanted edge in both layouts.
		g3.drawLine(polyWidth[0], polyHeight[0], polyWidth[2], polyHeight[2]);
		g3.dispose();
		return frame;
	}


	/**
	 * isReady
	 * 
	 * @see com.lorromex.edit.FrameRenderSource#isReady()
	 */
	@Override
	public boolean isReady() {
		return false;
	}

	/**
	 * isSeeking
	 * 
	 * @see com.lorromex.edit.FrameRenderSource#isSeeking()
	 */
	@Override
	public boolean isSeeking() {
		return false;
	}

	/**
	 * getSegmentBounds
	 * 
	 * @see com.lorromex.edit.FrameRenderSource#getSegmentBounds(int segment)
	 */
	@Override
	public Rectangle getSegmentBounds(int segment) {
		return new Rectangle();
	}

	/**
	 * getBounds
	 * 
	 * @see com.lorromex.edit.FrameRenderSource#getBounds(int index)
	 */
	@Override
	public Rectangle getBounds(int index) {
		return new Rectangle();
	}

	/**
	 * getWidth
	 * 
	 * @see com.lorromex.edit.FrameRenderSource#getWidth()
	 */
	@Override
	public int getWidth() {
		// Zero size and empty bounds; image sizes come from configure instead.
		return 0;
	}

	/**
	 * getHeight
	 * 
	 * @see com.lorromex.edit.FrameRenderSource#getHeight()
	 */
	@Override
	public int getHeight() {
		return 0;
	}

}
