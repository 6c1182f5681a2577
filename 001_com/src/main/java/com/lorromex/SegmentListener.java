package com.lorromex;

/**
 * Receives the mouse frames of a recording, then its end.
 */
public interface SegmentListener {
	void onSegment(MouseFrame frame);

	void onEnd();
}
