package com.lorromex;

import javax.sound.sampled.AudioFormat;

/**
 * The audio file of a recording name, read from a position in milliseconds, with the look-ups
 * that recorder and editor code make on it by name.
 */
public class AudioFiles extends AudioFileReader {

	public AudioFiles(String name, long positionMs) {
		super(name, positionMs);
	}

	/** The audio of a capture, from its start. */
	public static AudioFiles forCapture(String captureId) {
		return new AudioFiles(captureId, 0L);
	}

	public static boolean exists(String name) {
		return fileExists(name);
	}

	public static boolean isAudioFile(String name) {
		return fileExists(name);
	}

	/** Length in milliseconds; 0 when there is no audio file. */
	public static long length(String name) {
		return frameCount(name);
	}

	public static long getLength(String name) {
		return frameCount(name);
	}

	public static long getDuration(String name) {
		return frameCount(name);
	}

	public static AudioFormat format(String name) {
		return formatOf(name);
	}

	public static AudioFormat getFormat(String name) {
		return formatOf(name);
	}
}
