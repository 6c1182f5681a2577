/*
 * Passes each read through to the base audio unchanged. It raises the AudioSettings suppression
 * count for its type just before the read and lowers it right after, so the count is raised only
 * while that read runs.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.FilterAudioReader;

class TypedAudioFilter extends FilterAudioReader
{
	final AudioType type;
	final MixedAudioSource owner;
	
	TypedAudioFilter(MixedAudioSource owner, AudioSource2 base, AudioType type)
	{
		super(base);
		this.owner = owner;
		this.type = type;
	}
	
	@Override
	public int read2(byte[] buf)
	{
		AudioSettings.incrementSuppression(type);
		int n = source.read2(buf);
		AudioSettings.decrementSuppression(type);
		return n;
	}
	
}
