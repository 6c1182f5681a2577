package com.lorromex;

/**
 * A value stamped with a time. The with methods yield a TimedValue carrying the given value or
 * time.
 */
public interface TimedValue<T> extends MediaFrame {
	long getTime();
	T getValue();
	TimedValue withValue(Object v, long time);
	TimedValue withTime(long newTime);

	/** The MediaFrame name of withValue. */
	default MediaFrame withImage(Object newData, long timeOffset) {
		return withValue(newData, timeOffset);
	}

	/** The MediaFrame name of getValue. */
	default Object getImage() {
		return getValue();
	}
}
