/*
 * Serves the encoder's audio, wrapped in a LimitedInputStream, as a resource of type
 * application/binary; the resource name is ignored, so each call opens a new audio source.
 */
package com.lorromex;

import com.lorromex.common.ResourceProvider;

import java.io.InputStream;

class EncoderStreamProvider implements ResourceProvider {
	private final FFmpegEncoder encoder;

	EncoderStreamProvider(FFmpegEncoder ffmpegEncoder) {
		encoder = ffmpegEncoder;
	}

	@Override
	public String getMimeType(String resource) {
		return "application/binary";
	}

	@Override
	public InputStream openResource(String resource) {
		return new LimitedInputStream(encoder.createAudioSource());
	}
}
