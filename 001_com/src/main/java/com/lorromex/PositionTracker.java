package com.lorromex;

/**
 * A task driven by a clock (see PlaybackPosition), under the recorder's name close for release.
 * An implementer gives one of the two; the other passes on to it.
 */
public interface PositionTracker extends PlaybackPosition {
	default void close() {
		release();
	}

	default void release() {
		close();
	}
}
