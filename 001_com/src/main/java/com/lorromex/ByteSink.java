package com.lorromex;

/**
 * Takes bytes (audio data) as they come, then is closed.
 */
public interface ByteSink {
	void write2(byte[] data, int length);

	void close();
}
