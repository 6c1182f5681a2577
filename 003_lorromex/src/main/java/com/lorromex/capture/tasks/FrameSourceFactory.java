package com.lorromex.capture.tasks;

import com.lorromex.AudioFormatInfo;
import com.lorromex.AudioStream;
import com.lorromex.FrameSource;
import com.lorromex.MixingAudioStream;

import javax.sound.sampled.AudioFormat;

class FrameSourceFactory implements FrameSource
{
	final AudioFormat format;
	final MicAudioSource owner;

	FrameSourceFactory(MicAudioSource owner, AudioFormat format)
	{
		this.owner = owner;
		this.format = format;
	}

	/**
	 * offsetMS is ignored; each call returns a new mixing stream over the owner's mic stream in
	 * the stored format.
	 */
	public AudioStream createFrameSource(long offsetMS)
	{
		return new MixingAudioStream(new AudioFormatInfo(format), owner.getMicStream());
	}
}
