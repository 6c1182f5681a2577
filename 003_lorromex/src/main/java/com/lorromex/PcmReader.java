package com.lorromex;

import javax.sound.sampled.AudioFormat;

/** Silent PCM audio in a format, without end; callers limit it (see LimitedReader). */
public class PcmReader extends EndlessSilentAudioSource {
	public PcmReader(AudioFormat format) {
		super(format);
	}
}
