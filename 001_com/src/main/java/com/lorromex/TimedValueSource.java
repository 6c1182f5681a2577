package com.lorromex;

/**
 * Gives the value (a frame source, an audio source, ...) that starts at a time offset in
 * milliseconds. Implementers give it under one of three names, valueAt, open or openAt; the
 * others pass on to it.
 */
public interface TimedValueSource<T> extends TimedLookup {
	default T valueAt(long time) {
		return open(time);
	}

	default T open(long time) {
		return openAt(time);
	}

	default T openAt(long time) {
		return valueAt(time);
	}
}
