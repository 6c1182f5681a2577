package com.lorromex.common.image;

import java.awt.Color;
import java.util.concurrent.CountDownLatch;

/**
 * An implementation of the algorithm that turns image pixels into alpha values
 * based on how close they are to a given key color.
 * 
 *
 */
class ChromaKeyWorker implements Runnable {
	/**
	 * A worker handles rows startRow to startRow+rowCount-1 and writes only those rows of
	 * targetPixels.
	 */
	Color keyColor;
	double tolerance;
	int[] sourcePixels;
	int[] targetPixels;
	int[][][] curveCache;

	int width;
	int height;
	int startRow;
	int rowCount;
	CountDownLatch doneLatch;
	boolean swapped;
	boolean greenDominant;
	boolean preserveAlpha;
	boolean useSaturation;

	ChromaKeyWorker(int[] sourcePixels, int[] targetPixels, int startRow,
			int rowCount, int width, int height, boolean preserveAlpha,
			boolean swapped, Color keyColor, double tolerance,
			boolean isGreenDominant, boolean useSaturation,
			int[][][] curveCache, CountDownLatch doneLatch) {

		this.swapped = swapped;
		this.sourcePixels = sourcePixels;
		this.targetPixels = targetPixels;
		this.startRow = startRow;
		this.rowCount = rowCount;
		this.width = width;
		this.height = height;
		this.preserveAlpha = preserveAlpha;
		this.keyColor = keyColor;
		this.tolerance = tolerance;
		this.greenDominant = isGreenDominant;
		this.useSaturation = useSaturation;
		// The cache is indexed by green value 0..255. A null cache gives this worker its own.
		this.curveCache = (curveCache == null ? new int[256][][] : curveCache);
		this.doneLatch = doneLatch;
	}

	/**
	 * Returns alpha 0..255 from the signed distances to the key polygon for this green. Example
	 * with g=160 (blend 10): a distance of 10 gives 0, 0 gives 85, and -20 or less gives 255. With
	 * g below 16 the range is 0, so alpha is only 0 or 255.
	 */
	private int computeAlpha(int r, int g, int b) {
		int d2d1 = Integer.MIN_VALUE;
		int d2d3 = Integer.MIN_VALUE;
		int[][] xy = curveCache[g];
		if (xy == null) {
			xy = ChromaKeyImageFilter.computePolygon(keyColor, g, tolerance);
			curveCache[g] = xy;
		}
		for (int i = 0; i < xy.length - 1; i++) {
			int greenCoordLinePart = xy[i][1];
			int greenCoordNextLinePart = xy[i + 1][1];
			int redCoordLinePart = xy[i][0];
			int redCoordNextLinePart = xy[i + 1][0];
			// The MIN_VALUE sentinel keeps only the first segment that matches. If no segment
			// matches, the result stays MIN_VALUE and the pixel is opaque.
			if (d2d1 == Integer.MIN_VALUE && b >= greenCoordLinePart
					&& b <= greenCoordNextLinePart) {
				// red distance to the polygon segment at this blue value
				d2d1 = ((int) (redCoordLinePart + (redCoordNextLinePart - redCoordLinePart)
						* ((double) (b - greenCoordLinePart) / (greenCoordNextLinePart - greenCoordLinePart))))
						- r;
			}
			if (d2d3 == Integer.MIN_VALUE && r >= redCoordNextLinePart
					&& r <= redCoordLinePart) {
				d2d3 = (int) (greenCoordLinePart + (greenCoordNextLinePart - greenCoordLinePart)
						* ((double) (r - redCoordLinePart) / (redCoordNextLinePart - redCoordLinePart)))
						- b;
			}
		}
		int absNegMax = Math.max(d2d1, d2d3);
		/* Width of the blend range, derived from the green value */
		int toleranceGreenHalf = (g / 16);

		/*
		 * If the distance is beyond the blend range, the Pixel is transparent.
		 * Inside the range the alpha is blended, below it the pixel is opaque.
		 */
		if (absNegMax <= toleranceGreenHalf) {
			// foreground analysis
			// The alpha value is either a blend_value between 0 - 255 or 255
			// (pixel is opaque)
			int ret;
			if (absNegMax > -2 * toleranceGreenHalf) {
				ret = 255 - ((absNegMax + 2 * toleranceGreenHalf) * 255)
						/ (3 * toleranceGreenHalf);
			} else {
				ret = 255;
			}
			return ret;
		} else {
			// Pixel is transparent
			return 0;
		}
	}

	public void run() {
		try {
			processRows();
		} finally {
			if (this.doneLatch != null) {
				doneLatch.countDown();
			}
		}
	}

	private void processRows() {
		int xs, ys, brs;
		int r, g, b;
		int xa, ya;
		int xr, xg, xb;
		int yr, yg, yb;
		int alpha;
		int alpha2;
		int alpha3;

		xs = keyColor.getRed();
		ys = keyColor.getGreen();
		brs = keyColor.getBlue();
		int endRow = startRow + rowCount;
		// edge decontamination is always enabled
		boolean decontaminate = true;
		/* divide the image down the middle - each pixel is handled together with its mirror */
		int limit = width / 2;
		if (width % 2 == 0)
			limit--;

		if (greenDominant) {
			for (int y = startRow; y < endRow; y++) {
				for (int x = 0; x <= limit; x++) {
					int left = y * width + x;
					int right = left + width - 1 - x - x;
					alpha3 = computeAlpha(
							r = (sourcePixels[left] >> 16) & 0xFF,
							g = (sourcePixels[left] >> 8) & 0xFF,
							b = sourcePixels[left] & 0xFF);
					alpha = alpha3;
					alpha2 = computeAlpha(
							yr = (sourcePixels[right] >> 16) & 0xFF,
							yg = (sourcePixels[right] >> 8) & 0xFF,
							yb = sourcePixels[right] & 0xFF);

					// Unless useSimpleAlpha is set, any alpha below 255 is turned into 0.
					if (!ChromaKeyImageFilter.useSimpleAlpha) {
						if (alpha != 255)
							alpha = 0;
						if (alpha2 != 255)
							alpha2 = 0;
					}
					// the following code decontaminates the edge
					if (decontaminate) {
						{
							// Green is lowered to sqrt(c*(r²+b²)) when above it, with c between
							// 0.5 and 1. Example: r=b=100, g=200 gives c≈0.89, so g becomes 133.
							double c = 0.5 + (0.5 * g / 255.0);
							double d = c * r * r + c * b * b;
							if (d < g * g)
								g = (int) Math.sqrt(c * r * r + c * b * b);
						}
						{
							double c = 0.5 + (0.5 * yg / 255.0);
							double d = c * yr * yr + c * yb * yb;
							if (d < yg * yg)
								yg = (int) Math.sqrt(c * yr * yr + c * yb * yb);
						}
					}
					// Scales by source alpha, e.g. source 128 with alpha 255 gives 128.
					if (preserveAlpha) {
						int xa3 = sourcePixels[left] >> 24 & 0xFF;
						int ya3 = sourcePixels[right] >> 24 & 0xFF;
						alpha = (xa3 == 255 ? alpha : (xa3 * alpha / 255));
						alpha2 = (ya3 == 255 ? alpha2 : (ya3 * alpha2 / 255));
					}
					// Swapped mirrors the row: each pixel's result is written to its mirror
					// position.
					if (swapped) {
						targetPixels[right] = (alpha << 24)
								+ (sourcePixels[left] & 0xFF00FF)
								+ (g << 8);
						targetPixels[left] = (alpha2 << 24)
								+ (sourcePixels[right] & 0xFF00FF) + (yg << 8);
					} else {
						targetPixels[left] = (alpha << 24)
								+ (sourcePixels[left] & 0xFF00FF)
								+ (g << 8);
						targetPixels[right] = (alpha2 << 24)
								+ (sourcePixels[right] & 0xFF00FF) + (yg << 8);
					}
				}
			}
			return;
		}

		// squared RGB distance below which a pixel is keyed out
		long tgX2 = (long) (tolerance * 100.0 * 450.0);

		for (int y = startRow; y < endRow; y++) {
			for (int x = 0; x <= limit; x++) {
				int left = y * width + x;
				int right = left + width - 1 - x - x;

				xr = ((sourcePixels[left] >> 16) & 0xFF);

				xg = ((sourcePixels[left] >> 8) & 0xFF);

				xb = sourcePixels[left] & 0xFF;

				xa = xr - xs;
				ya = xg - ys;
				int za = xb - brs;

				yr = ((sourcePixels[right] >> 16) & 0xFF);

				yg = ((sourcePixels[right] >> 8) & 0xFF);

				yb = sourcePixels[right] & 0xFF;

				int xa4 = xa * xa;
				int xb4 = ya * ya;
				int xc4 = za * za;
				int xa5 = yr - xs;
				int xb5 = yg - ys;
				int xc5 = yb - brs;
				int xa6 = xa5 * xa5;
				int xb6 = xb5 * xb5;
				int xc6 = xc5 * xc5;
				long tgX1, tgX3;

				if (useSaturation) {
					// calculate the Saturation of the left pixel, 0 = gray
					int xMax = xr > xg ? xr : xg;
					xMax = xb > xMax ? xb : xMax;
					int xMin = xr < xg ? xr : xg;
					xMin = xb < xMin ? xb : xMin;
					int xSaturation = xMax == 0 ? 0
							: (255 * (xMax - xMin)) / xMax;
					// The cut runs from a quarter of tgX2 for gray or black pixels up to all of it
					// at full saturation and brightness.
					int cut = (int) (tgX2 * 0.25 + tgX2 * 0.75
							* ((xSaturation < xMax) ? xSaturation : xMax) / 255);
					// the closer to gray (or black) the pixel is, the lower
					// the tolerance
					tgX1 = cut;

					// calculate the Saturation of the right pixel
					int yMax = yr > yg ? yr : yg;
					yMax = yb > yMax ? yb : yMax;
					int yMin = yr < yg ? yr : yg;
					yMin = yb < yMin ? yb : yMin;
					int ySaturation = yMax == 0 ? 0
							: (255 * (yMax - yMin)) / yMax;
					cut = (int) (tgX2 * 0.25 + tgX2 * 0.75
							* ((ySaturation < yMax) ? ySaturation : yMax) / 255);
					// modulate the tolerance on how close to gray the pixel is
					tgX3 = cut;
				} else {
					tgX1 = tgX3 = tgX2;
				}
				// Distance from the key color
				int distanceFromSource_X = (xa4 + xb4 + xc4); // left pixel
				int distanceFromSource_Y = (xa6 + xb6 + xc6); // right pixel

				int rightRgb = sourcePixels[right] & 0xFFFFFF;
				int leftRgb = sourcePixels[left] & 0xFFFFFF;

				// Check if the distance from the key color is less than the tolerance
				alpha2 = (distanceFromSource_Y < tgX3 ? 0 : 255);
				alpha3 = (distanceFromSource_X < tgX1 ? 0 : 255);

				if (preserveAlpha) {
					int xa3 = sourcePixels[left] >> 24 & 0xFF;
					int ya3 = sourcePixels[right] >> 24 & 0xFF;
					alpha3 = (xa3 == 255 ? alpha3 : (xa3 * alpha3 / 255));
					alpha2 = (ya3 == 255 ? alpha2 : (ya3 * alpha2 / 255));
				}
				if (swapped) {
					targetPixels[left] = (alpha2 << 24) + rightRgb;
					targetPixels[right] = (alpha3 << 24) + leftRgb;
				} else {
					targetPixels[left] = (alpha3 << 24) + leftRgb;
					targetPixels[right] = (alpha2 << 24) + rightRgb;
				}
			}
		}
	}
}
