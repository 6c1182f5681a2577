package com.lorromex.capture;

/**
 * A filter a capture task hands its recorder for the frames it records.
 */
public interface FrameFilter {
}
