package com.lorromex.modify;

import com.lorromex.AudioFiles;
import com.lorromex.AudioSource;
import com.lorromex.FixedLengthAudioReader;
import com.lorromex.TimedLookup;

class OffsetSourceFactory implements TimedLookup
{
	final String name; final long duration; final ModMediaProvider owner;

	OffsetSourceFactory(ModMediaProvider media, String name, long duration)
	{
		owner = media;
		this.name = name;
		this.duration = duration;
	}

	public AudioSource valueAt(long pos)
	{
		// The remaining length is duration plus the mod's added length minus pos: 5000 + 200 - 1000
		// gives 4200. A pos beyond that makes the limit negative.
		return new FixedLengthAudioReader(new AudioFiles(name, pos), duration + owner.getLongSetting(name) - pos);
	}
}
