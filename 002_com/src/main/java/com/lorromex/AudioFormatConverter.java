package com.lorromex;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Converts an audio stream to another format (see AudioSystem.getAudioInputStream).
 */
public class AudioFormatConverter {
	public static AudioInputStream convert(AudioInputStream source, AudioFormat target) {
		return AudioSystem.getAudioInputStream(target, source);
	}
}
