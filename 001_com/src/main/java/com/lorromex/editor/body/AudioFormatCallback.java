/*
 * Turns an AudioFormat into an AudioBufferListener by creating a SilenceGatedRecorder bound to
 * this converter, letting the audio import build its buffer listener from the format.
 */
package com.lorromex.editor.body;

import com.lorromex.AudioBufferListener;
import com.lorromex.common.ValueConverter;

import javax.sound.sampled.AudioFormat;

class AudioFormatCallback implements ValueConverter {
	public AudioBufferListener createFormatCallback(AudioFormat format) {
		return new SilenceGatedRecorder(this, format);
	}

	@Override
	public Object convert(Object from) {
		return createFormatCallback((AudioFormat) from);
	}

	final AudioImportRunnable outer;

	AudioFormatCallback(AudioImportRunnable outer) {
		this.outer = outer;
	}
}
