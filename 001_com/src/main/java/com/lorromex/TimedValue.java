package com.lorromex;

/**
 * A value stamped with a time. The with methods yield a TimedValue carrying the given value or
 * time.
 */
public interface TimedValue<T> extends Frame2 {
	long getTime();
	T getValue();
	TimedValue withValue(Object v, long time);
	TimedValue withTime(long newTime);

	/** The Frame2 name of withValue. */
	default Frame2 withImage(Object newData, long timeOffset) {
		return withValue(newData, timeOffset);
	}

	/** The Frame2 name of getValue. */
	default Object getImage() {
		return getValue();
	}
}
