package com.lorromex;

import java.awt.Dimension;

/**
 * Frames as the pixel ranges that changed since the frame before, each at its time, for a
 * PixelBuffer to take in. getSource returns null once no frames are left.
 */
public interface RegionFrameSource {
	TimedFrame getSource();

	Dimension getSize();

	void close();
}
