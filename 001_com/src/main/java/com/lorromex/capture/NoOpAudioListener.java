/*
 * Audio buffer listener that discards every buffer and ignores the end of the stream, holding only
 * a MicMonitor reference.
 */
package com.lorromex.capture;

import com.lorromex.AudioBufferListener;

class NoOpAudioListener implements AudioBufferListener
	{
	final MicMonitor owner;

	NoOpAudioListener(MicMonitor o)
		{
		this.owner=o;
		}

	@Override
	public void onBuffer(byte[] buffer, int bufferSize)
		{
		// nothing
		}

	@Override
	public void onEnd()
		{
		// nothing
		}
	}
