/*
 * Receives chunks of audio bytes with their valid length, and an end signal.
 */
package com.lorromex;

public interface AudioBufferListener {
	public void onBuffer(byte[] buffer, int length);

	public void onEnd();
}
