/*
 * Common pull interface for audio: fill an array, report format, close.
 */
package com.lorromex;

import javax.sound.sampled.AudioFormat;

public interface AudioSource2 {
	public int read2(byte[] array);

	public AudioFormat getFormat();

	public void close();
}
