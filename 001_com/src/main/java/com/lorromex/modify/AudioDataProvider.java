package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

/**
 * The audio editor's mouse track, opened at a position (holds included).
 */
class AudioDataProvider implements TimedValueSource<FrameSource2> {
	final ModSelectedAudioEditor owner;

	AudioDataProvider(ModSelectedAudioEditor owner) {
		this.owner = owner;
	}

	@Override
	public FrameSource2 valueAt(long time) {
		return owner.createSource(time);
	}
}
