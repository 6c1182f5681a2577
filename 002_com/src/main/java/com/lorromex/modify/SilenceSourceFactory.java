/*
 * Returns a new EmptyAudioReader bound to this factory on each create call, whatever time is
 * requested.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource;

class SilenceSourceFactory implements FrameSourceFactory
{
	final SelectionModifierImpl source;

	SilenceSourceFactory(final SelectionModifierImpl modifier)
	{
		this.source = modifier;
	}

	public AudioSource create(final long time)
	{
		return new EmptyAudioReader(this);
	}
}
