/*
 * Frame source for MicAudioSource: each call builds a new AudioMixer with the owner's current mic
 * stream mixed in.
 */
package com.lorromex.capture.tasks;

import com.lorromex.AudioMixer;
import com.lorromex.AudioSource2;
import com.lorromex.FrameSource;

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

	public AudioSource2 createFrameSource(long offsetMS)
	{
		return new AudioMixer().mixIn(owner.getMicStream());
	}
}
