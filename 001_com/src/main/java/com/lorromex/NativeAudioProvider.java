/*
 * Supplies one audio stream to the native encoder and keeps rewind requests in a shared set.
 * hasAudio is true while that set holds any entry, and rewind adds one.
 */
package com.lorromex;

import java.io.InputStream;
import java.util.Set;

class NativeAudioProvider implements NativeEncoder.NativeEncoderAudioProvider {
	private final FFmpegEncoder encoder;
	final InputStream audioStream;
	final Set pending;

	NativeAudioProvider(FFmpegEncoder ffmpegEncoder, Set pendingAudioRestart, InputStream nativeAudioStream) {
		encoder = ffmpegEncoder;
		pending = pendingAudioRestart;
		audioStream = nativeAudioStream;
	}

	@Override
	public boolean hasAudio() {
		return !pending.isEmpty();
	}

	@Override
	public void rewind() {
		pending.add(true);
	}

	@Override
	public InputStream getAudioStream() {
		return audioStream;
	}
}
