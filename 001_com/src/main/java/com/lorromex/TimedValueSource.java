package com.lorromex;

/**
 * Gives the value (a frame source, an audio source, ...) that starts at a time offset in
 * milliseconds.
 */
public interface TimedValueSource<T> extends TimedLookup {
	T valueAt(long time);

	/** The same as valueAt, under the name some callers use. */
	default T open(long time) {
		return valueAt(time);
	}
}
