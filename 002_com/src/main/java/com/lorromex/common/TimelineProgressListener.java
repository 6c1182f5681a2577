package com.lorromex.common;

/** Follows a job that runs along a time line: its position in ms, then its end. */
public interface TimelineProgressListener
{
	void onProgress(long position);

	void onDone(boolean flag);

	default void onPosition(long position) { onProgress(position); }
	default void positionChanged(long position) { onProgress(position); }
	default void seekTo(long position) { onProgress(position); }
	default void writeTime(long position) { onProgress(position); }
	default void timeUpdated(long position) { onProgress(position); }
	default void onFinished(boolean flag) { onDone(flag); }
	default void onEnd(boolean flag) { onDone(flag); }
	default void setPosition(long position) { onProgress(position); }
	default void setProgress(long position) { onProgress(position); }
	default void onPositionChanged(long position) { onProgress(position); }
	default void onTime(long position) { onProgress(position); }
	/** The flag event under the names callers use (paused, playing, aborted ... as the listener agrees). */
	default void onPaused(boolean flag) { onDone(flag); }
	default void onPlaying(boolean flag) { onDone(flag); }
	default void onPlayingChanged(boolean flag) { onDone(flag); }
	default void playingChanged(boolean flag) { onDone(flag); }
	default void onStateChange(boolean flag) { onDone(flag); }
	default void setPlaying(boolean flag) { onDone(flag); }
	default void finish(boolean flag) { onDone(flag); }
}
