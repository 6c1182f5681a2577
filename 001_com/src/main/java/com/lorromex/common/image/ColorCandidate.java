package com.lorromex.common.image;

import java.awt.Color;

/**
 * A candidate key color together with its score.
 */
class ColorCandidate implements Comparable {
	/**
	 * serial gives creation order and is only used to break score ties.
	 */
	static int counter = 0;
	int serial = counter++;
	Color color;
	double score;
	double tolerance;
	int[] clusterSizes;

	ColorCandidate(Color color, double tolerance, int pixels[], int width, int height, LabelBuffers labelBuffers)  {
		this.color = color;
		this.tolerance = tolerance;

		// C0: map to a transparent image
		if (labelBuffers.keyedPixels == null) {
			labelBuffers.keyedPixels = new int[pixels.length];
			labelBuffers.transparentLabels = new short[pixels.length];
			labelBuffers.opaqueLabels = new short[pixels.length];
		}
		final ChromaKeyWorker worker = new ChromaKeyWorker(pixels,
				labelBuffers.keyedPixels, 0, height, width, height, false, false, color, tolerance,
				color.getGreen() >= Math.max(color.getRed(), color.getBlue())*9/8, true, null, null);
		worker.run();

		// C1: top row preferred to be more transparent than opaque
		int count = 0;
		for (int i = 0; i < width; i++) {
			if (((labelBuffers.keyedPixels[i] >> 24) & 0xFF) == 0) {
				count++;
			}
		}
		// Integer division gives whole points 0..3; for example, two thirds of the row transparent
		// gives 2.
		score += count * 3 / width;

		// C2: left border pixels should be as many transparent pixels below
		// the middle of the picture.
		score += columnCoverage(labelBuffers, width, height, 0);

		// C3: right border pixels should be as many transparent pixels below
		// the middle of the picture.
		score += columnCoverage(labelBuffers, width, height, width - 1);

		// C4: middle of the picture should be opaque
		if (((labelBuffers.keyedPixels[width / 2 + height / 2 * width] >> 24) & 0xFF) == 0xFF) {
			score += 3;
		}

		// C5: fewer clusters is better.
		ComponentLabeler labeler;
		try {
			labeler = new ComponentLabeler(labelBuffers.keyedPixels, width, height, -1, labelBuffers.transparentLabels, labelBuffers.opaqueLabels);
		}
		catch (ChromaKeyImageFilter.TooManyClustersException tooMany) {
			// -10000 ranks this candidate below any normal score.
			score = -10000;
			return;
		}
		clusterSizes = labeler.getClusterSizes();
		// 2*ln(n²) = 4*ln(n), so a single cluster costs nothing.
		score -= 2 * Math.log(clusterSizes.length * clusterSizes.length);

		// C6: a few really big clusters is better
		int sum = 0;
		for (int x : clusterSizes) {
			sum += x;
		}
		int bigClusters = 0;
		int midSizedClusters = 0;
		for (int i = 0; i < clusterSizes.length; i++) {
			double p = clusterSizes[i] * 100.0 / sum;
			if (p >= 10) {
				bigClusters++;
			}
			if (p >= 5) {
				midSizedClusters++;
			}
		}
		if (bigClusters >= 2) {
			score += 5;
		} else if (bigClusters == 1 && midSizedClusters < 2) {
			score -= 5;
		}

		// C9: Color to be near full green
		double d = color.getRed() * color.getRed() + (255 - color.getGreen()) * (255 - color.getGreen()) + color.getBlue() * color.getBlue();
		// The penalty runs from 0 for pure green up to 1.
		score -= d / (3.0 * 255 * 255);
	}

	/**
	 * Finds the lowest pixel equal to 0 (transparent black). It gives 0 if that pixel is above
	 * mid-height, else up to 3 points by the share of nonzero pixels from there up.
	 */
	private double columnCoverage(LabelBuffers labelBuffers, int width, int height, int column) {
		int startY = -1;
		for (int y = height - 1; y >= 0; y--) {
			if (labelBuffers.keyedPixels[y * width + column] == 0) {
				startY = y;
				break;
			}
		}
		if (startY == -1 || startY < height / 2) {
			// either no empty pixel or the lowest empty pixel is above mid-picture
			return 0;
		}
		// count non-empty pixels in the rest of the column
		int opaquePixelCount = 0;
		for (int y = startY; y >= 0; --y) {
			if (labelBuffers.keyedPixels[y * width + column] != 0) {
				opaquePixelCount++;
			}
		}
		return opaquePixelCount * 3 / startY;
	}


	/**
	 * Higher scores sort first; equal scores keep creation order.
	 */
	public int compareScore(ColorCandidate c) {
		int ret = Double.compare(score, c.score);
		if (ret != 0) {
			return -ret;
		}
		// If the score is the same, at least order the list in a constant ordering.
		return Integer.compare(serial, c.serial);
	}

	@Override
	public int compareTo(Object o) {
		return compareScore((ColorCandidate) o);
	}
}
