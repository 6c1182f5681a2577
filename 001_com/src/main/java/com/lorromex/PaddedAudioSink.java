package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.TmpDir;

/**
 * Writes internal (computer) audio lined up with the recording's own audio: until the recording's
 * audio file grows past the size it had at the start, the internal audio is dropped; then silence
 * the length of that growth goes first. Lining up happens only while NativeAudioHelper is enabled
 * at construction.
 */
class PaddedAudioSink implements AudioBufferListener {
	final long startOffset;
	final TmpDir tmpDir;
	final String name;
	final AudioBufferListener delegate;
	boolean firstWrite;

	PaddedAudioSink(long startOffset, TmpDir tmpDir, String name, AudioBufferListener delegate) {
		this.startOffset = startOffset;
		this.tmpDir = tmpDir;
		this.name = name;
		this.delegate = delegate;
		firstWrite = NativeAudioHelper.enabled;
	}

	@Override
	public void onBuffer(byte[] buffer, int length) {
		if (firstWrite) {
			if (startOffset > 0L) {
				long currOffset = ResampleAudioReader.getFileSize(tmpDir, name);
				if (startOffset == currOffset) {
					Logger3.info("Dropping internal audio bytes since real audio isn't written yet.");
					return;
				}
				int padAmount = (int) (currOffset - startOffset);
				Logger3.info("Padding internal audio bytes since real audio has written: " + padAmount);
				delegate.onBuffer(new byte[padAmount], padAmount);
			}
			firstWrite = false;
		}
		delegate.onBuffer(buffer, length);
	}

	@Override
	public void onEnd() {
		delegate.onEnd();
	}
}
