/*
 * Opens, at the requested position, the audio file named at construction from the temp directory.
 * AudioOverrideMod registers it as the music service using the extension-qualified name.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.TimedValueSource;
import com.lorromex.VideoAudioSources;

class MusicFrameReader implements TimedValueSource {

	final AudioOverrideMod owner;
	final String sectionName;
	
	MusicFrameReader(AudioOverrideMod owner, String sectionName)
	{
		this.owner = owner;
		this.sectionName = sectionName;
	}
	
	public AudioSource2 loadMusic(long posMS) {
		return VideoAudioSources.openAudio(owner.selections.getTmpDir(), sectionName, posMS);
	}

	@Override
	public Object valueAt(long posMS) {
		return loadMusic(posMS);
	}
	
}
