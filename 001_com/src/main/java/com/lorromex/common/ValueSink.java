package com.lorromex.common;

/**
 * Callback that receives either a long value or a boolean value.
 */
public interface ValueSink {
	void onLongValue(long val);

	void onBooleanValue(boolean val);
}
