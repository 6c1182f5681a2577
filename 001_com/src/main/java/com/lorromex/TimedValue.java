package com.lorromex;

/**
 * A value stamped with a time. The with methods yield a TimedValue carrying the given value or
 * time.
 */
public interface TimedValue {
	long getTime();
	Object getValue();
	TimedValue withValue(Object v, long time);
	TimedValue withTime(long newTime);
}
