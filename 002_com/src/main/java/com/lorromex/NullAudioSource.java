/*
 * Audio source with no data: read returns -1 at once, format is null and close does nothing.
 */
package com.lorromex;

import javax.sound.sampled.AudioFormat;

class NullAudioSource
	implements AudioSource
{

	final DemoSections owner;

	NullAudioSource(DemoSections demoSections)
	{
		owner = demoSections;
	}

	public int read(byte buffer[])
	{
		return -1;
	}

	public AudioFormat format()
	{
		return null;
	}

	public void close()
	{
	}
}
