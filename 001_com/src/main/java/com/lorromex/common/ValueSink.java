package com.lorromex.common;

/**
 * Callback that receives either a long value or a boolean value.
 */
public interface ValueSink {
	void onLongValue(long val);

	void onBooleanValue(boolean val);

	/** The value events under the names some callers use: a position/time, or playing. */
	default void setPosition(long val) { onLongValue(val); }

	default void setTime(long val) { onLongValue(val); }

	default void setPlaying(boolean val) { onBooleanValue(val); }
}
