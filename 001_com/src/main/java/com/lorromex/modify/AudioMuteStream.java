/*
 * Forwards each read to the wrapped audio source while the suppression count for the owner's audio
 * type is raised, and lowers the count after the read returns.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.FilterAudioReader;

class AudioMuteStream extends FilterAudioReader {

	final AudioOverrideReader owner;
	
	AudioMuteStream(AudioOverrideReader owner, AudioSource2 inner)
	{
		super(inner);
		this.owner = owner;
	}
	
	@Override
	public int read2(byte[] b) {
		AudioSettings.incrementSuppression(owner.audioType);
		
		int r = source.read2(b);
		
		AudioSettings.decrementSuppression(owner.audioType);
		return r;
	}
	
}
