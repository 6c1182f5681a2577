package com.lorromex;

import javax.sound.sampled.AudioFormat;

/** Silent PCM audio in a format, without end; callers limit it (see LimitedReader). */
public class PcmReader extends SilentAudioSource2 {
	public PcmReader(AudioFormat format) {
		super(format);
	}
}
