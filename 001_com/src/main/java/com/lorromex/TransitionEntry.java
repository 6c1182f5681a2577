package com.lorromex;

/**
 * The frames file of a recording name read from a position, with the look-ups the applet code
 * makes on frames files by name (see FrameFileReader).
 */
public class TransitionEntry extends FrameFileReader {

	public TransitionEntry(String fileName, long startAt) {
		super(fileName, startAt);
	}

	public static boolean exists(String fileName) {
		return exists2(fileName);
	}

	public static boolean fileExists(String fileName) {
		return exists2(fileName);
	}

	public static long lastModified(String fileName) {
		return lastModified2(fileName);
	}

	public static MediaInfo mediaInfo(String fileName) {
		return readDuration(fileName);
	}

	public static MediaInfo readInfo(String fileName) {
		return readDuration(fileName);
	}

	/** The next frame of the file. */
	public TimedData getFrame() {
		return nextFrame();
	}
}
