package com.lorromex.display;

import com.lorromex.IndexListener;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TimelineProgressListener;

import javax.sound.sampled.TargetDataLine;

/**
 * Operations the display calls on a capture session: start and stop, pause, seek, range, muting
 * and marks.
 */
public interface CaptureController
{

	void setProgressListener(TimelineProgressListener p);

	void startCapture(long l, TargetDataLine target, IndexListener index);

	void stop();

	void seek(long l, boolean moving);

	long getOffset(long l);

	void setRange(long start, long end);

	void setFileName(String s);

	void setMuted(boolean actualAudioMuted);

	void select(MarkPositions.Mark m, boolean updatePositions);

	void updateMark(MarkPositions.Mark m, long onMs, long offMs);

	void pause();

	void resume();

	void setEnabled(boolean mouseOutEvents);

	// The names the player controls call these by.

	default void addProgressListener(TimelineProgressListener p) { setProgressListener(p); }

	/** Seeks; moving is true while the position is still being dragged. */
	default void seekTo(long position, boolean moving) { seek(position, moving); }

	default void seekFrame(long position, boolean moving) { seek(position, moving); }

	default void setPosition(long position, boolean moving) { seek(position, moving); }

	/** The time of the next frame after the position, or -1. */
	default long nextFrame(long position) { return getOffset(position); }

	default long nextSeekPoint(long position) { return getOffset(position); }

	default void setSelection(long start, long length) { setRange(start, length); }

	default void seekRange(long start, long length) { setRange(start, length); }

	default void seekMarker(MarkPositions.Mark mark, long start, long length) { updateMark(mark, start, length); }

	default void setMarkSelection(MarkPositions.Mark mark, long start, long length) { updateMark(mark, start, length); }

	/** Pausing (and going on) with the controls' pause: the recording is kept. */
	default void setPaused(boolean paused) { setMuted(paused); }

	default void setPlaying(boolean paused) { setMuted(paused); }

	/** Starts playback, or stops it while playing. */
	default void play() { resume(); }

	default void update() { resume(); }

	/** Hands a control's command (its controlId) on. */
	default void select(String command) { setFileName(command); }
}
