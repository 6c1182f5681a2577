package com.lorromex.play.config;

/**
 * Settings of stream playback. fps: at most how many pictures a second a stream hands on; the
 * pictures of records closer together than that are merged into the next one handed on.
 */
public class StreamConfig {
	private static volatile int fps = 30;

	public static void setFps(int framesPerSecond) {
		fps = framesPerSecond;
	}

	public static int getFps() {
		return fps;
	}
}
