package com.bric.image;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the image library's drawing context (com.bric.image, in the obfuscated form the
 * program calls): draws an image into any four-cornered shape of a destination image by a
 * perspective mapping, sampling the source pixel under each destination pixel.
 */
public class BasicImageContext {

	private final BufferedImage dest;
	private final RenderingHints hints = new RenderingHints(null);

	public BasicImageContext(BufferedImage dest) {
		this.dest = dest;
	}

	/** Sets a rendering hint; bilinear or bicubic interpolation blends the four nearest pixels. */
	public void a(RenderingHints.Key key, Object value) {
		hints.put(key, value);
	}

	/** Draws the image so that its corners land on the four points, over what dest holds. */
	public void a(BufferedImage image, Point2D ul, Point2D ur, Point2D lr, Point2D ll) {
		double[] m = squareToQuad(ul, ur, lr, ll);
		double[] inv = invert(m);
		if (inv == null) {
			return;
		}
		boolean smooth = hints.get(RenderingHints.KEY_INTERPOLATION) != null
				&& hints.get(RenderingHints.KEY_INTERPOLATION) != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
		int minX = (int) Math.max(0, Math.floor(Math.min(Math.min(ul.getX(), ur.getX()), Math.min(lr.getX(), ll.getX()))));
		int maxX = (int) Math.min(dest.getWidth(), Math.ceil(Math.max(Math.max(ul.getX(), ur.getX()), Math.max(lr.getX(), ll.getX()))));
		int minY = (int) Math.max(0, Math.floor(Math.min(Math.min(ul.getY(), ur.getY()), Math.min(lr.getY(), ll.getY()))));
		int maxY = (int) Math.min(dest.getHeight(), Math.ceil(Math.max(Math.max(ul.getY(), ur.getY()), Math.max(lr.getY(), ll.getY()))));
		if (maxX <= minX || maxY <= minY) {
			return;
		}
		BufferedImage warped = new BufferedImage(maxX - minX, maxY - minY, BufferedImage.TYPE_INT_ARGB);
		int w = image.getWidth(), h = image.getHeight();
		for (int y = minY; y < maxY; y++) {
			for (int x = minX; x < maxX; x++) {
				double px = x + 0.5, py = y + 0.5;
				double z = inv[6] * px + inv[7] * py + inv[8];
				double u = (inv[0] * px + inv[1] * py + inv[2]) / z;
				double v = (inv[3] * px + inv[4] * py + inv[5]) / z;
				if (u < 0 || u >= 1 || v < 0 || v >= 1) {
					continue;
				}
				int argb = smooth ? bilinear(image, u * w - 0.5, v * h - 0.5) : image.getRGB((int) (u * w), (int) (v * h));
				warped.setRGB(x - minX, y - minY, argb);
			}
		}
		Graphics2D g = dest.createGraphics();
		g.setComposite(AlphaComposite.SrcOver);
		g.drawImage(warped, minX, minY, null);
		g.dispose();
	}

	/** Ends drawing. */
	public void b() {
		hints.clear();
	}

	/** The 3x3 projective matrix (row by row) taking the unit square's corners to the points. */
	private static double[] squareToQuad(Point2D p0, Point2D p1, Point2D p2, Point2D p3) {
		double x0 = p0.getX(), y0 = p0.getY(), x1 = p1.getX(), y1 = p1.getY();
		double x2 = p2.getX(), y2 = p2.getY(), x3 = p3.getX(), y3 = p3.getY();
		double sx = x0 - x1 + x2 - x3, sy = y0 - y1 + y2 - y3;
		double g = 0, h = 0;
		if (sx != 0 || sy != 0) {
			double dx1 = x1 - x2, dx2 = x3 - x2, dy1 = y1 - y2, dy2 = y3 - y2;
			double den = dx1 * dy2 - dx2 * dy1;
			g = (sx * dy2 - dx2 * sy) / den;
			h = (dx1 * sy - sx * dy1) / den;
		}
		return new double[] { x1 - x0 + g * x1, x3 - x0 + h * x3, x0, y1 - y0 + g * y1, y3 - y0 + h * y3, y0, g, h, 1 };
	}

	private static double[] invert(double[] m) {
		double a = m[4] * m[8] - m[5] * m[7], b = m[5] * m[6] - m[3] * m[8], c = m[3] * m[7] - m[4] * m[6];
		double det = m[0] * a + m[1] * b + m[2] * c;
		if (det == 0 || Double.isNaN(det)) {
			return null;
		}
		return new double[] { a / det, (m[2] * m[7] - m[1] * m[8]) / det, (m[1] * m[5] - m[2] * m[4]) / det,
				b / det, (m[0] * m[8] - m[2] * m[6]) / det, (m[2] * m[3] - m[0] * m[5]) / det,
				c / det, (m[1] * m[6] - m[0] * m[7]) / det, (m[0] * m[4] - m[1] * m[3]) / det };
	}

	private static int bilinear(BufferedImage image, double x, double y) {
		int w = image.getWidth(), h = image.getHeight();
		int x0 = (int) Math.floor(x), y0 = (int) Math.floor(y);
		double fx = x - x0, fy = y - y0;
		int[] c = { image.getRGB(clamp(x0, w), clamp(y0, h)), image.getRGB(clamp(x0 + 1, w), clamp(y0, h)),
				image.getRGB(clamp(x0, w), clamp(y0 + 1, h)), image.getRGB(clamp(x0 + 1, w), clamp(y0 + 1, h)) };
		int result = 0;
		for (int shift = 0; shift < 32; shift += 8) {
			double top = ((c[0] >>> shift) & 255) * (1 - fx) + ((c[1] >>> shift) & 255) * fx;
			double bottom = ((c[2] >>> shift) & 255) * (1 - fx) + ((c[3] >>> shift) & 255) * fx;
			result |= ((int) Math.round(top * (1 - fy) + bottom * fy) & 255) << shift;
		}
		return result;
	}

	private static int clamp(int v, int size) {
		return Math.max(0, Math.min(size - 1, v));
	}
}
