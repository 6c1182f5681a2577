package com.bric.image.a;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's transition (com.bric.image.a, in the obfuscated form the
 * program calls): paints the frame between two images at a progress from 0 (all of the first) to 1
 * (all of the second). The classes of this folder each draw the effect that their name in
 * TransitionTypeValue says, in its plainest form.
 *
 * Directions are the ordinals of TransitionDirectionValue: 1 right, 2 left, 3 up, 4 down,
 * 5 counter-clockwise, 6 clockwise, 7 in, 8 out, 14 to 17 the corners top-left, top-right,
 * bottom-left and bottom-right. A side direction is the way the change moves.
 */
public abstract class P {

	public static final int RIGHT = 1, LEFT = 2, UP = 3, DOWN = 4, COUNTER_CLOCKWISE = 5, CLOCKWISE = 6,
			IN = 7, OUT = 8, TOP_LEFT = 14, TOP_RIGHT = 15, BOTTOM_LEFT = 16, BOTTOM_RIGHT = 17;

	protected int direction;

	protected P(int direction) {
		this.direction = direction;
	}

	public void a(int direction) {
		this.direction = direction;
	}

	public int getDirectionIndex() {
		return direction;
	}

	/** Paints the frame at the given progress into the area of the second image's size. */
	public void a(Graphics2D g, BufferedImage from, BufferedImage to, float progress) {
		float p = Math.max(0f, Math.min(1f, progress));
		Graphics2D g2 = (Graphics2D) g.create();
		g2.clipRect(0, 0, to.getWidth(), to.getHeight());
		paint(g2, from, to, p, to.getWidth(), to.getHeight());
		g2.dispose();
	}

	protected abstract void paint(Graphics2D g, BufferedImage from, BufferedImage to, float p, int w, int h);

	/** Draws the image through the given shape only. */
	protected static void drawClipped(Graphics2D g, BufferedImage image, Shape clip) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.clip(clip);
		g2.drawImage(image, 0, 0, null);
		g2.dispose();
	}

	/** Draws the image with the transform and opacity. */
	protected static void draw(Graphics2D g, BufferedImage image, AffineTransform t, float alpha) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, alpha))));
		g2.drawImage(image, t, null);
		g2.dispose();
	}

	/** Scaling about the centre of a w by h area. */
	protected static AffineTransform scaleAboutCentre(double sx, double sy, int w, int h) {
		AffineTransform t = AffineTransform.getTranslateInstance(w / 2.0, h / 2.0);
		t.scale(sx, sy);
		t.translate(-w / 2.0, -h / 2.0);
		return t;
	}

	/** A move of the given share of the area's size the way this direction goes. */
	protected AffineTransform move(double share, int w, int h) {
		switch (direction) {
			case LEFT:
				return AffineTransform.getTranslateInstance(-share * w, 0);
			case UP:
				return AffineTransform.getTranslateInstance(0, -share * h);
			case DOWN:
				return AffineTransform.getTranslateInstance(0, share * h);
			default:
				return AffineTransform.getTranslateInstance(share * w, 0);
		}
	}

	/** The part of the area that a change moving this way has covered at share p. */
	protected Rectangle2D covered(double p, int w, int h) {
		switch (direction) {
			case LEFT:
				return new Rectangle2D.Double(w * (1 - p), 0, w * p, h);
			case UP:
				return new Rectangle2D.Double(0, h * (1 - p), w, h * p);
			case DOWN:
				return new Rectangle2D.Double(0, 0, w, h * p);
			default:
				return new Rectangle2D.Double(0, 0, w * p, h);
		}
	}

	protected boolean horizontal() {
		return direction != UP && direction != DOWN;
	}

	/** A grid of cells over the area, each showing the shape that cellShape gives for it. */
	protected static Area grid(int w, int h, int cell, CellShape cellShape) {
		Area area = new Area();
		for (int y = 0; y < h; y += cell) {
			for (int x = 0; x < w; x += cell) {
				Shape s = cellShape.shape(x, y, cell, x / cell, y / cell);
				if (s != null) {
					area.add(new Area(s));
				}
			}
		}
		return area;
	}

	protected interface CellShape {
		Shape shape(int x, int y, int cell, int column, int row);
	}
}
