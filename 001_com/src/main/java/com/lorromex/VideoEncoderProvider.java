package com.lorromex;

import java.awt.Dimension;

/**
 * Gives the writer for the frame at a time (a transcode may write several files), and ends the
 * writing, keeping the output only when finished is true.
 */
public interface VideoEncoderProvider {
	FileVideoFrameWriter getEncoder(long at, Dimension inputSize, Dimension videoSize) throws InterruptedException;

	void finish(boolean finished) throws InterruptedException;
}
