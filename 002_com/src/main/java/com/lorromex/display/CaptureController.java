package com.lorromex.display;

import com.lorromex.IndexListener;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.ProgressListener2;

import javax.sound.sampled.TargetDataLine;

/**
 * Operations the display calls on a capture session: start and stop, pause, seek, range, muting
 * and marks.
 */
public interface CaptureController
{

	void setProgressListener(ProgressListener2 p);

	void startCapture(long l, TargetDataLine target, IndexListener index);

	void stop();

	void seek(long l, boolean flag);

	long getOffset(long l);

	void setRange(long start, long end);

	void setFileName(String s);

	void setMuted(boolean actualAudioMuted);

	void select(MarkPositions.Mark m, boolean flag);

	void updateMark(MarkPositions.Mark m, long onMs, long offMs);

	void pause();

	void resume();

	void setEnabled(boolean mouseOutEvents);

}
