/*
 * Holds one overlay laid over video: raw pixels, a square or arrow drawing rendered at its size,
 * or a dim region that carries only bounds. Only rgb, sizes, flags and marks are serialized; the
 * image, scaled and blurred caches are transient, rebuilt on demand from rgb, size and scale, and
 * cleared by setImage. Keyframes live in animations as Animation snapshots; addHold and addHide
 * add one, drop a duplicate and call interpolateAnimations. That call fills pendingMarks with
 * in-between marks, which getBoundsAt reads to move, resize, hide or redraw the overlay at a given
 * time. After loading, afterLoad must run so pendingMarks exists again.
 */
package com.lorromex.modify;

import com.lorromex.common.ImageUtils;
import com.lorromex.common.Interpolator;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.Iterator;

public class Overlay implements Serializable
{
	private static final long serialVersionUID = 1l;

	/** Pixels in RGB order */
	int[] rgb;

	/** Current size */
	Dimension size;

	/** Current position */
	Point position;

	/** Whether or not the overlay is just a dimming over the main video, or textbox */
	boolean isCallOut, isDimOver, isBlur;

	OverlayTextOptions textOptions;
	Point[] callOutPoints;

	/**
	 * Pixel size of rgb, set only by setImage; size can differ after a resize, and getImage scales
	 * from this to size.
	 */
	Dimension fullSize;

	/**
	 * Keyframe marks whose obj is an Animation; null means not animated, which is all
	 * hasAnimations tests.
	 */
	MarkPositions animations;
	Overlay.Drawing drawing;
	Overlay.DimType dimType;

	/**
	 * Keyframes plus in-between marks built by interpolateAnimations; transient, so afterLoad
	 * rebuilds it after deserialization.
	 */
	transient MarkPositions pendingMarks;
	/**
	 * hidden and hold mirror the last mark getBoundsAt applied; setAnimating(false) resets both.
	 */
	private transient boolean hidden, hold, smoothScaling;
	transient boolean pendingRedraw;
	/**
	 * Caches derived from rgb; being transient they are null after loading and are rebuilt by
	 * getImage and getScaledImage on first use.
	 */
	private transient BufferedImage image, scaledImage;
	/**
	 * Scale that scaledImage was built for; any other requested scale forces a rebuild.
	 */
	private transient float scale;
	private transient BufferedImage blurredImage;

	public Overlay()
	{
	}

	/**
	 * A dim overlay carries only its bounds and a DimType; no pixels are set here.
	 */
	public Overlay(Overlay.DimType type, Rectangle rect)
	{
		size = rect.getSize();
		position = rect.getLocation();
		isDimOver = true;
		dimType = type;
	}

	/**
	 * size must be set before renderDrawing, which sizes its canvas from it and stores the result
	 * through setImage.
	 */
	public Overlay(Overlay.Drawing draw, Rectangle rect)
	{
		size = rect.getSize();
		position = rect.getLocation();
		drawing = draw;

		renderDrawing();
	}

	/**
	 * setImage then fills rgb, size and fullSize, so the overlay's size comes from the image.
	 */
	public Overlay(BufferedImage img, Point pos)
	{
		image = img;
		position = pos;

		setImage(img);
	}

	/**
	 * Later checks override earlier ones; an overlay without textOptions that has no drawing and
	 * is no dim or blur reports "image".
	 */
	public String getType()
	{
		// An overlay that is both dim and blurred reports dim, because the dim check runs after
		// the blur check.
		String type = "text";

		if (drawing != null)
			type = drawing.type.name();
		if (isBlur)
			type = "blur";
		if (isDimOver)
			type = "dim";
		if (textOptions == null && drawing == null && !isBlur && !isDimOver)
			type = "image";

		return type;
	}

	/**
	 * New pixels reset size to the image's own size and clear both derived caches so they are
	 * rebuilt from this image; a null image changes nothing.
	 */
	public void setImage(BufferedImage img)
	{
		if (img == null)
			return;

		rgb = ImageUtils.toRgb(img);
		size = new Dimension(img.getWidth(), img.getHeight());
		fullSize = new Dimension(img.getWidth(), img.getHeight());
		image = img;
		scaledImage = null;
		blurredImage = null;
	}

	public BufferedImage getImage()
	{
		if (image == null)
		{
			// Rebuilds from rgb at fullSize; with fullSize 200x100 and size 100x50 the pixels are
			// drawn into a new 100x50 image, which then becomes the cached image.
			image = ImageUtils.fromRgb(rgb, fullSize != null? fullSize : size);

			if (fullSize == null || size.equals(fullSize))
				return image;

			BufferedImage scaled = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D gfx = scaled.createGraphics();
			gfx.setRenderingHint(RenderingHints.KEY_INTERPOLATION, smoothScaling?
					RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR :
					RenderingHints.VALUE_INTERPOLATION_BILINEAR);

			gfx.drawImage(image, 0, 0, size.width, size.height, null);
			gfx.dispose();

			image = scaled;
		}

		return image;
	}

	public void refreshDrawing()
	{
		// An undrawn image already at the current size needs no work.
		if (drawing == null && image != null && image.getWidth() == size.width && image.getHeight() == size.height)
			return;
		// A drawing is re-rendered at the new size; plain pixels only have their caches dropped,
		// so the next getImage rescales rgb to size.
		if (drawing != null)
			renderDrawing();
		else
		{
			image = null;
			scaledImage = null;
		}
	}

	public BufferedImage getScaledImage(float scale)
	{
		if (scaledImage == null || scale != this.scale)
		{
			// The cast truncates: a width of 101 at scale 0.5 gives 50.
			int width = (int)(size.width * scale);
			int height = (int)(size.height * scale);
			scaledImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D gfx = scaledImage.createGraphics();
			gfx.setRenderingHint(RenderingHints.KEY_INTERPOLATION, smoothScaling?
					RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR :
					RenderingHints.VALUE_INTERPOLATION_BILINEAR);

			gfx.drawImage(getImage(), 0, 0, width, height, null);
			gfx.dispose();

			this.scale = scale;
			// blurredImage is derived from scaledImage, so a new scale drops it.
			blurredImage = null;
		}

		return scaledImage;
	}

	public BufferedImage getBlurredImage(float scale, int blur)
	{
		// A radius of zero or less means no blur and returns null without touching the caches.
		if (blur <= 0)
			return null;

		BufferedImage scaled = getScaledImage(scale);

		// The blur is cached until setImage or a rescale clears it; the radius is not part of the
		// cache key.
		if (blurredImage == null)
			blurredImage = ImageUtils.blur(scaled, blur);

		return blurredImage;
	}

	public Rectangle getBounds(long ttl)
	{
		return getBoundsAt(ttl, true);
	}

	public Rectangle getBoundsAt(long ttl, boolean pending)
	{
		int x = position.x, y = position.y, w = size.width, h = size.height;
		Rectangle here = new Rectangle(x, y, w, h);

		/** Store copies of the original values. */
		position = new Point(here.getLocation()); size = new Dimension(here.getSize());

		// Without animations, the stored bounds apply at every time.
		if (!hasAnimations())
			return here;

		/** Either use the interpolated positions, or read the stored positions */
		MarkPositions.Mark mark = pending && pendingMarks != null?
				pendingMarks.findMarkBefore(ttl) :
				animations.findMarkBefore(ttl);

		// When findMarkBefore finds nothing, the stored bounds stand.
		if (mark == null)
			return here;

		// The mark is applied only when its position, size, hide or hold differ from the current
		// ones, or, for arrows, either endpoint differs; otherwise the redraw is skipped.
		boolean changed = !position.equals(((Overlay.Animation)mark.obj).position)
				|| !size.equals(((Overlay.Animation)mark.obj).size)
				|| hidden != ((Overlay.Animation)mark.obj).hide
				|| hold != ((Overlay.Animation)mark.obj).hold;

		if (drawing != null && drawing.type == Overlay.Drawing.Type.Arrow &&
				(!drawing.points[0].equals(((Overlay.Animation)mark.obj).drawing.points[0])
						|| !drawing.points[1].equals(((Overlay.Animation)mark.obj).drawing.points[1])))
			changed = true;

		if (changed)
		{
			x = ((Overlay.Animation)mark.obj).position.x; y = ((Overlay.Animation)mark.obj).position.y;
			w = ((Overlay.Animation)mark.obj).size.width; h = ((Overlay.Animation)mark.obj).size.height;
			hidden = ((Overlay.Animation)mark.obj).hide;
			hold = ((Overlay.Animation)mark.obj).hold;

			here = new Rectangle(x, y, w, h);
			position = new Point(here.getLocation());
			size = new Dimension(here.getSize());

			/** Take over this position's drawing contents, if it has any */
			if (((Overlay.Animation)mark.obj).drawing != null)
			{
				// A copy is taken so later edits to this overlay's drawing leave the mark
				// unchanged.
				drawing = new Overlay.Drawing(((Overlay.Animation)mark.obj).drawing);
			}
			// Redraws at the mark's size, or drops the caches of a pixel overlay so they are
			// rescaled.
			refreshDrawing();
		}

		return here;
	}

	public boolean hasAnimations()
	{
		return animations != null;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public boolean isHold()
	{
		return hold;
	}

	public void setAnimating(boolean enable)
	{
		if (enable)
		{
			if (animations == null)
			{
				animations = MarkPositions.create();
				// Seeds a visible mark at time 0; addHide calls back into setAnimating, which now
				// returns at once because animations is set.
				addHide(0, false);
			}
			return;
		}

		// Turning animation off returns to a plain, visible, unheld overlay and discards all
		// keyframes.
		hidden = false;
		hold = false;
		animations = null;
	}

	public void addHold(long start, boolean hide)
	{
		setAnimating(true);

		// The new mark snapshots the current bounds and drawing, is never hidden, and takes its
		// hold flag from the hide argument.
		Overlay.Animation anim = new Overlay.Animation(this, false, hide);
		animations.add(new MarkPositions.Mark(start, 0, anim));

		MarkPositions.Mark last = null;
		// Removes the first mark equal to the mark before it, so at most one redundant keyframe is
		// dropped per call.
		for (MarkPositions.Mark mark : animations.getMarks())
		{
			if (last != null && ((Overlay.Animation)mark.obj).equals(last.obj))
			{
				animations.getMarks().remove(mark);
				break;
			}
			last = mark;
		}
		// The in-between marks must be rebuilt after any keyframe change, or getBoundsAt keeps
		// reading the old ones.
		interpolateAnimations();
	}

	public void addHide(long start, boolean hide)
	{
		setAnimating(true);

		// The new mark inherits hold from the mark findMark returns for start: hold is false only
		// when that mark exists and is not held, so with no mark found the new mark is a hold.
		boolean hold = true;
		MarkPositions.Mark near = animations.findMark(start);
		if (near != null && !((Overlay.Animation)near.obj).hold)
			hold = false;

		Overlay.Animation anim = new Overlay.Animation(this, hide, hold);
		animations.add(new MarkPositions.Mark(start, 0, anim));

		MarkPositions.Mark last = null;
		for (MarkPositions.Mark mark : animations.getMarks())
		{
			if (last != null && ((Overlay.Animation)mark.obj).equals(last.obj))
			{
				animations.getMarks().remove(mark);
				break;
			}
			last = mark;
		}
		interpolateAnimations();
	}

	public void clearPending()
	{
		pendingMarks = null;
	}

	/** The names the 001 editors call these methods by. */
	public void rebuildInterpolation() {
		interpolateAnimations();
	}

	public void clearInterpolation() {
		clearPending();
	}

	public void invalidate() {
		refreshDrawing();
	}

	/** This overlay keeps no zoom of its own, so its zoomed image is its image. */
	public BufferedImage getZoomedImage() {
		return getImage();
	}

	public BufferedImage getShadowImage(float scale, int dropShadowSize) {
		return getBlurredImage(scale, dropShadowSize);
	}

	public Rectangle boundsAt(long ms) {
		return getBounds(ms);
	}

	public Rectangle applyAnimation(long ms, boolean injected) {
		return getBoundsAt(ms, injected);
	}

	public void setAnimated(boolean animated) {
		setAnimating(animated);
	}

	public void addHoldKeyframe(long ms, boolean insert) {
		addHold(ms, insert);
	}

	public void addKeyframe(long ms, boolean hide) {
		addHide(ms, hide);
	}

	/** The names the overlay editor calls these by: an animated overlay may also leave the frame. */
	public boolean isAnimated() {
		return hasAnimations();
	}

	public boolean isUnbounded() {
		return hasAnimations();
	}

	public boolean isHeld() {
		return isHold();
	}

	public void setHidden(long ms, boolean hide) {
		addHide(ms, hide);
	}

	public void setHold(long ms, boolean hold) {
		addHold(ms, hold);
	}

	/** Records the current position and size as a visible mark at ms. */
	public void syncPosition(long ms, boolean hide) {
		addHide(ms, hide);
	}

	/** Redraws or rescales the image to the current size. */
	public void updateBounds() {
		refreshDrawing();
	}

	/** Rebuilds the interpolated marks, which are not serialized. */
	public void afterLoad() {
		if (hasAnimations())
			interpolateAnimations();
	}

	public void interpolateAnimations()
	{
		if (!hasAnimations())
			return;

		// Gaps longer than 70 ms between neighbouring keyframes are filled with in-between marks;
		// shorter gaps pass through unchanged.
		final long interpolationMS = 70;
		pendingMarks = MarkPositions.create();
		MarkPositions.Mark last = null;

		for (MarkPositions.Mark mark : animations.getMarks())
		{
			if (last != null)
			{
				//if there is a gap:
				if (mark.startMS - last.startMS > interpolationMS)
				{
					// After a hidden or held keyframe the overlay jumps straight to the next mark,
					// so no in-between marks are made.
					if (((Overlay.Animation) last.obj).hide || ((Overlay.Animation) last.obj).hold)
					{
						last = mark;
						pendingMarks
								.add(mark);
						continue;
					}

					// The gap and the 70 ms are passed to Interpolator.interpolateBounds; the
					// marks it returns carry times relative to last, and start times are offset
					// below.
					MarkPositions rectPositions = Interpolator.interpolateBounds
							(
									new Rectangle(((Overlay.Animation) last.obj).position, ((Overlay.Animation) last.obj).size),
									new Rectangle(((Overlay.Animation) mark.obj).position, ((Overlay.Animation) mark.obj).size),
									(int) (mark.startMS - last.startMS), (int) interpolationMS
							);

					MarkPositions arrowPositions = null;
					if (drawing != null && drawing.type == Overlay.Drawing.Type.Arrow)
					{
						// Arrow endpoints are encoded as a rectangle placed at the first point,
						// sized by the offset to the second, so interpolating it moves both ends:
						// points (10,10) and (50,30) become a rectangle at (10,10) sized 40x20.
						arrowPositions = Interpolator.interpolateBounds
								(
										new Rectangle
												(
														((Overlay.Animation) last.obj).drawing.points[0],
														new Dimension(((Overlay.Animation) last.obj).drawing.points[1].x - ((Overlay.Animation) last.obj).drawing.points[0].x,
																((Overlay.Animation) last.obj).drawing.points[1].y - ((Overlay.Animation) last.obj).drawing.points[0].y)
												),
										new Rectangle
												(
														((Overlay.Animation) mark.obj).drawing.points[0],
														new Dimension(((Overlay.Animation) mark.obj).drawing.points[1].x - ((Overlay.Animation) mark.obj).drawing.points[0].x,
																((Overlay.Animation) mark.obj).drawing.points[1].y - ((Overlay.Animation) mark.obj).drawing.points[0].y)
												),
										(int) (mark.startMS - last.startMS), (int) interpolationMS
								);
					}

					// positionItr advances once per rectangle mark, so the two interpolations are
					// read in step.
					Iterator positionItr = null;
					if (arrowPositions != null && !arrowPositions.getMarks().isEmpty())
					{
						positionItr = arrowPositions.getMarks().iterator();
					}

					for (MarkPositions.Mark rectMark : rectPositions.getMarks())
					{
						Rectangle rect = (Rectangle) rectMark.obj;
						// In-between marks are visible and not held, and each starts from a copy
						// of the current drawing with only the arrow ends replaced.
						Overlay.Animation anim = new Overlay.Animation(rect.x, rect.y, rect.width, rect.height);
						if (drawing != null)
						{
							anim.drawing = new Overlay.Drawing(drawing);
							if (positionItr != null)
							{
								Rectangle bounds = (Rectangle) ((MarkPositions.Mark) positionItr.next()).obj;
								anim.drawing.points[0] = bounds.getLocation();
								anim.drawing.points[1] = new Point(
										bounds.getLocation().x + bounds.width, bounds.getLocation().y + bounds.height);
							}

						}
						// With last at 1000, a relative mark at 140 becomes a pending mark at
						// 1140.
						pendingMarks.add(new MarkPositions.Mark(rectMark.startMS + last.startMS, 0, anim));
					}
				}
			}
			// Each keyframe is added after the in-between marks that lead up to it.
			last = mark;
			pendingMarks.add(mark);
		}
	}

	/**
	 * Applies the color to the current drawing and to every keyframe that has one, so the whole
	 * animation changes; this requires a drawing overlay.
	 */
	public void setColor(Color color)
	{
		drawing.color = color;

		if (!hasAnimations())
			return;

		MarkPositions.Mark last = null;
		for (MarkPositions.Mark mark : animations.getMarks())
		{
			if (last != null && ((Overlay.Animation)last.obj).drawing != null)
				((Overlay.Animation)last.obj).drawing.color = color;
			last = mark;
			if (last != null && ((Overlay.Animation)last.obj).drawing != null)
				((Overlay.Animation)last.obj).drawing.color = color;
		}
	}

	/**
	 * Works like setColor, but for stroke width; in-between marks built earlier keep the old width
	 * until interpolateAnimations runs again.
	 */
	public void setThickness(int thickness)
	{
		drawing.thickness = thickness;

		if (!hasAnimations())
			return;

		MarkPositions.Mark last = null;
		for (MarkPositions.Mark mark : animations.getMarks())
		{
			if (last != null && ((Overlay.Animation)last.obj).drawing != null)
				((Overlay.Animation)last.obj).drawing.thickness = thickness;
			last = mark;
			if (last != null && ((Overlay.Animation)last.obj).drawing != null)
				((Overlay.Animation)last.obj).drawing.thickness = thickness;
		}
	}

	public void renderDrawing()
	{
		// Renders onto a transparent canvas of the current size; setImage then also resets
		// fullSize to that size.
		BufferedImage out = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D gfx = out.createGraphics();
		gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		gfx.setColor(drawing.color);

		if (drawing.type == Overlay.Drawing.Type.Square)
		{
			/** Inset the rectangle by half the stroke so it fits inside the image */
			gfx.setStroke(new BasicStroke(drawing.thickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
			// Even widths are rounded down to odd for the inset: thickness 4 draws at offset 1
			// with width size-3, and thickness 5 at offset 2 with width size-5.
			int thick = drawing.thickness;
			if (thick % 2 == 0)
				thick--;

			gfx.drawRect(
					thick / 2,
					thick / 2,
					size.width - thick,
					size.height - thick
			);
		}
		else if (drawing.type == Overlay.Drawing.Type.Arrow)
		{
			// The points are used directly as canvas coordinates, so they are relative to the
			// overlay's own top-left.
			Point start = drawing.points[0], end = drawing.points[1];
			ImageUtils.drawArrow(gfx, drawing.thickness, start, end);
		}

		gfx.dispose();

		setImage(out);
	}

    public enum Type {screen, webcam, text, blur, dim, drawing, image};

    /**
     * A keyframe snapshot: bounds, hide and hold flags, and a copy of the drawing when the overlay
     * has one.
     */
    public static class Animation implements Serializable
    {
    	private static final long serialVersionUID = 1l;

    	Dimension size;
    	Point position;
    	boolean hide, hold;
    	Overlay.Drawing drawing;

    	public Animation(Overlay over, boolean hide, boolean hold)
    	{
    		size = new Dimension(over.size);
    		position = new Point(over.position);
    		this.hide = hide;
    		this.hold = hold;
    		if (over.drawing != null)
    			this.drawing = new Overlay.Drawing(over.drawing);
    	}

    	/**
    	 * Used for in-between marks: hold stays false and drawing stays null until
    	 * interpolateAnimations sets it.
    	 */
    	Animation(int x, int y, int w, int h)
    	{
    		position = new Point(x, y);
    		size = new Dimension(w, h);
    		hide = false;
    	}

    	@Override
    	public boolean equals(Object other)
    	{
    		if (this == other)
    			return true;

    		if (!(other instanceof Overlay.Animation))
    			return false;
    		Overlay.Animation ref = (Overlay.Animation)other;

    		if (hide != ref.hide)
    			return false;
    		if (hold != ref.hold)
    			return false;
    		if (position != null? !position.equals(ref.position) : ref.position != null)
    			return false;
    		if (size != null? !size.equals(ref.size) : ref.size != null)
    			return false;
    		return true;
    	}
    }

    public enum DimType
    {
    	RoundedRect,
    	Oval,
    }

    public static class Drawing implements Serializable
    {
    	private static final long serialVersionUID = 1l;

    	Overlay.Drawing.Type type;
    	Color color;
    	int thickness;
    	Point[] points;

    	/**
    	 * Each point is copied, so the copy's arrow can move without moving the original; the
    	 * Color reference is shared.
    	 */
    	public Drawing(Overlay.Drawing other)
    	{
    		this.type = other.type;
    		this.color = other.color;
    		this.thickness = other.thickness;

    		if (other.points != null)
    		{
    			this.points = new Point[other.points.length];
    			int i = 0;
    			for (Point point : other.points)
    				this.points[i++] = new Point(point);
    		}
    	}

    	public Drawing(Overlay.Drawing.Type type, Color color, int thickness)
    	{
    		this.type = type;
    		this.color = color;
    		this.thickness = thickness;
    	}

    	/**
    	 * Keeps the given points array itself, so the caller's array and this drawing share
    	 * contents.
    	 */
    	public Drawing(Overlay.Drawing.Type type, Color color, int thickness, Point... points)
    	{
    		this.type = type;
    		this.color = color;
    		this.thickness = thickness;
    		this.points = points;
    	}
        public enum Type
        {
        	Square,
        	Arrow,
        }
    }
}
