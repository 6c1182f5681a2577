package com.lorromex.capture.tasks;

import javax.sound.sampled.AudioFormat;

/**
 * Audio output that is opened with a format, written in byte ranges and then closed.
 */
public interface AudioSink
{
	// Two names for one step: an implementer writes at least one of them.
	public default void open(AudioFormat format) { setFormat(format); }

	public default void setFormat(AudioFormat format) { open(format); }

	public int write(byte[] b, int off, int len);

	public void close();
}
