package com.lorromex.common.image;

import java.util.Arrays;

/**
 * Performs connected component labeling in the given image. The result of the
 * labeling is the removal of small connected components. This is useful to
 * remove minor chroma keying artifacts and to fill out minor holes.
 * 
 * This takes as input an ARGB image, the image must have been color keyed
 * before. The result of the labeling is that pixels which belong to small
 * connected components are flipped: opaque ones become fully transparent and
 * transparent ones become fully opaque. Their RGB values are kept.
 *
 */
class ComponentLabeler implements Runnable {
	/**
	 * Each label's entry is either its pixel count (positive, for a root) or minus its parent
	 * label (negative). Slot 0 means "no label" and always stays 0, so a walk from an unlabeled
	 * neighbour stops at once.
	 */
	private int[] equivalence = new int[1000];
	private short labelCount = 0;
	private int mergeCount = 0;
	int[] pixels;
	int width;
	int height;
	/**
	 * Once labeling has run, every pixel has a nonzero label in exactly one of these two arrays
	 * and 0 in the other. run() relies on that to tell the classes apart.
	 */
	short transparentLabels[];
	short opaqueLabels[];
	double threshold;

	/**
	 * Calculates the connected components and finds their sizes. This does not
	 * modify the image in any way.
	 * 
	 * @throws ChromaKeyImageFilter.TooManyClustersException
	 */
	ComponentLabeler(int argb[], int width, int height, double threshold,
			short transparentLabels[], short opaqueLabels[])
			throws ChromaKeyImageFilter.TooManyClustersException {
		// First pass: label the pixels, fill in equivalence table between label
		this.threshold = threshold;
		this.pixels = argb;
		this.width = width;
		this.height = height;
		// Reused buffers must hold at least width*height entries. They are cleared because 0 is
		// read as "unlabeled".
		if (transparentLabels == null) {
			transparentLabels = new short[width * height];
		} else {
			Arrays.fill(transparentLabels, (short) 0);
		}
		if (opaqueLabels == null) {
			opaqueLabels = new short[width * height];
		} else {
			Arrays.fill(opaqueLabels, (short) 0);
		}
		this.transparentLabels = transparentLabels;
		this.opaqueLabels = opaqueLabels;

		// With threshold 0 both arrays stay all zero and no labels exist; run() returns early on
		// the same test.
		if (threshold == 0.0) {
			return;
		}
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int off = x + y * width;
				// Alpha below 128 counts as transparent. A neighbour of the other class reads as 0
				// in this class's array.
				boolean isTransparent = (argb[off] >> 24 & 0xFF) < 128;
				short[] labels = isTransparent ? transparentLabels
						: opaqueLabels;
				// Only the above and left neighbours are checked, so components are 4-connected.
				short aboveNeighbour = (y == 0) ? 0 : labels[off - width];
				short leftNeighbour = (x == 0) ? 0 : labels[off - 1];
				// resolve both neighbours to their root labels
				short aboveCurrent = aboveNeighbour;
				// Follow the negative parent links up to the root.
				while (equivalence[aboveCurrent] < 0) {
					aboveCurrent = (short) -equivalence[aboveCurrent];
				}
				aboveNeighbour = aboveCurrent;
				short leftCurrent = leftNeighbour;
				while (equivalence[leftCurrent] < 0) {
					leftCurrent = (short) -equivalence[leftCurrent];
				}
				leftNeighbour = leftCurrent;

				short newLabel;
				if (aboveNeighbour == 0 && leftNeighbour == 0) {
					// No "interesting" neighbour
					if (labelCount == 0x7fff)
						compactLabels();
					if (labelCount == 0x7fff) // still?!
						throw new IllegalStateException(
								"This image contains "
										+ Short.MAX_VALUE
										+ " isolated segments.");

					newLabel = ++labelCount;
				} else if (aboveNeighbour != 0 && leftNeighbour == 0) {
					newLabel = aboveNeighbour;
				} else if (aboveNeighbour == 0 && leftNeighbour != 0) {
					newLabel = leftNeighbour;
				} else if (aboveNeighbour != leftNeighbour) {
					// Merge the two "equivalence" groups
					if (aboveNeighbour < leftNeighbour) {
						newLabel = aboveNeighbour;
						equivalence[newLabel] += equivalence[leftNeighbour];
						equivalence[leftNeighbour] = -newLabel;
					} else {
						newLabel = leftNeighbour;
						equivalence[newLabel] += equivalence[aboveNeighbour];
						equivalence[aboveNeighbour] = -newLabel;
					}
					++mergeCount;
				} else { // aboveNeighbour == leftNeighbour
					newLabel = aboveNeighbour;
				}
				labels[off] = newLabel;
				// add 1 pixel for component size
				if (newLabel >= equivalence.length) {
					int[] neq = new int[equivalence.length + 1000];
					System.arraycopy(equivalence, 0, neq, 0, equivalence.length);
					equivalence = neq;
				}
				// newLabel is always a root here, so only the root's count grows.
				equivalence[newLabel]++;
			}
		}
	}

	/**
	 * Compacts equivalence table to avoid exceeding the hard limit of 32767
	 * elements in the label array. Note that there don't have to be 32K
	 * fragments in the image to exceed the limit of 32K elements in the
	 * equivalence array: the labeling never re-uses a value it once used.
	 * 
	 * Each new fragment increments the counter and puts a '1' in the
	 * equivalence array at the position indexed by the counter. If the key gets
	 * joined with another, existing fragment, it is re-bound to the existing
	 * fragment's root, whose entry holds the size of the bigger area.
	 * */
	private void compactLabels() throws ChromaKeyImageFilter.TooManyClustersException {
		// neq maps an old label to its new one; 0 means the label was not moved.
		short[] neq = new short[equivalence.length];
		short n = 0;
		// Point every merged label straight at its root while the table is still intact.
		// Parents always have lower labels, so they are resolved first.
		for (int i = 1; i <= labelCount; i++) {
			int parent = -equivalence[i];
			if (parent > 0 && equivalence[parent] < 0) {
				equivalence[i] = equivalence[parent];
			}
		}
		for (int i = 1; i <= labelCount; i++) {
			int count = equivalence[i];
			if (count <= 0) {
				if (count < 0) {
					// relocate entry to most senior parent
					short dest = (short) -count;
					neq[i] = neq[dest] > 0 ? neq[dest] : dest;
					equivalence[i] = 0;
				}
				// move other keys down
				for (int j = i + 1; j <= labelCount; j++) {
					if (equivalence[j] > 0) {
						equivalence[i] = equivalence[j];
						equivalence[j] = 0;
						n = (short) i;
						neq[j] = n; // for recursive bindings
						break;
					}
				}
			} else {
				n = (short) i;
			}
		}

		// remap the label values to whatever they were relocated to.
		for (int i = 0; i < opaqueLabels.length; i++) {
			short o = neq[opaqueLabels[i]];
			if (o > 0) // o==0: label was not relocated
			{
				opaqueLabels[i] = o;
			}
		}
		for (int i = 0; i < transparentLabels.length; i++) {
			short o = neq[transparentLabels[i]];
			if (o > 0) // o==0: label was not relocated
			{
				transparentLabels[i] = o;
			}
		}
		// If no slot was freed, labeling cannot go on.
		if (n == labelCount) {
			// nothing could be compacted
			throw new ChromaKeyImageFilter.TooManyClustersException();
		}
		labelCount = n; // last one seen will have been highest one
		mergeCount = 0;
	}

	/**
	 * Returns a list of clusters and their sizes.
	 */
	int[] getClusterSizes() {
		// Only roots have positive entries, so each size is one whole component, listed in label
		// order.
		int count = 0;
		for (int i = 0; i <= labelCount; i++) {
			if (equivalence[i] > 0) {
				count++;
			}
		}
		int[] ret = new int[count];
		int process = 0;
		for (int i = 0; i <= labelCount; i++) {
			if (equivalence[i] > 0) {
				ret[process++] = equivalence[i];
			}
		}
		return ret;
	}

	/**
	 * Actually flips the connected components below the size given by the
	 * threshold (a fraction of 800 pixels). A threshold of -1 derives the size
	 * from the image dimensions; a threshold of 0 does nothing.
	 */
	public void run() {
		if (threshold == 0.0) {
			return;
		}

		// Calculates how many pixels corresponds to the fragment
		final int size;
		// The size is in pixels, e.g. 0.5 gives 400. With -1 the factor is maxSide²/4.096E6: a
		// side of 1280 gives 0.4, so 320 pixels. Sides of 2024 or more reach the cap of 800.
		if (threshold != -1) {
			size = (int) (threshold * 800);
		} else {
			// Otherwise, it depends on the image size, clamped between 0.1
			// and 1.0.
			double maxSide = Math.max(width, height);
			double clusterSize = Math.max(0.1, Math.min(1, maxSide * maxSide / 4.096E06));
			size = (int) (clusterSize * 800);
		}
		for (int y = 0; y < height; y++) {
			short lastTransparent = 0;
			int lastTransparentSize = 0;
			for (int x = 0; x < width; x++) {
				short label, bLabel;
				int off = y * width + x;

				label = transparentLabels[off];
				if (label == 0) {
					label = opaqueLabels[off];
					bLabel = 0;
				} else {
					bLabel = 1;
				}

				int labelSize = equivalence[label];
				while (labelSize < 0) {
					label = (short) -labelSize;
					labelSize = equivalence[label];
				}
				// Within a row, a small-component pixel is flipped only if it has the same label
				// as the last flipped one or a bigger component. A pixel of a large component
				// resets this.
				if (labelSize < size) {
					if (lastTransparent == label
							|| lastTransparentSize < labelSize) {
						// RGB is kept; only the alpha becomes 0 or 0xFF.
						int idx = pixels[off] & 0xffffff;
						if (bLabel == 0) { // remove connected component
							pixels[off] = (idx);
						} else {
							pixels[off] = 0xFF000000 + idx;
						}
						lastTransparent = label;
						lastTransparentSize = labelSize;
					}
				} else {
					lastTransparent = 0;
					lastTransparentSize = 0;
				}
			}
		}
	}
}
