package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

/**
 * The audio editor's video: the recording's frames with the drawing marks painted on, opened at a
 * position.
 */
class AudioFrameProvider implements TimedValueSource<FrameSource2> {
	final ModSelectedAudioEditor owner;

	AudioFrameProvider(ModSelectedAudioEditor owner) {
		this.owner = owner;
	}

	@Override
	public FrameSource2 valueAt(long time) {
		return AudioEditSource.createMarkedSourceWith(owner.context.getTempDir(), owner.context.getName(), time,
				true, owner.drawPositions, owner.frameMapper, owner.context.getVideoSource(),
				owner.context.getCurrentTime());
	}
}
