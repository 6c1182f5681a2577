package com.lorromex;

/**
 * Takes the captured images of a recording.
 */
public interface StatusHandler {
	int handle(TimedImage image);

	/** The same as handle, for callers that only add. */
	default void add(TimedImage image) {
		handle(image);
	}

	/** Drops the images still queued; a handler that queues none has nothing to drop. */
	default void clear() {
	}
	/** Ends the images once a recording stops; a handler that keeps nothing open has nothing to end. */
	default void finish() {
	}
}
