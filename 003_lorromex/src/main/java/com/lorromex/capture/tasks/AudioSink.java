package com.lorromex.capture.tasks;

import javax.sound.sampled.AudioFormat;

/**
 * Audio output that is opened with a format, written in byte ranges and then closed.
 */
public interface AudioSink
{
	public void open(AudioFormat format);

	public int write(byte[] b, int off, int len);

	public void close();
}
