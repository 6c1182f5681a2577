/*
 * Reads audio bytes into a buffer, reports their format, and closes.
 */
package com.lorromex;

import javax.sound.sampled.AudioFormat;

public interface AudioSource 
{
	public int read(byte[] buffer);
	public AudioFormat getFormat();
	public void close();
}
