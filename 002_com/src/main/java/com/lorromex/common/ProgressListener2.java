package com.lorromex.common;

/** Follows a job that runs along a time line: its position in ms, then its end. */
public interface ProgressListener2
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
}
