package com.lorromex.modify;

import com.lorromex.FrameReaderFactory;
import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

/**
 * The audio editor's overlay track: the webcam frames recorded with the audio ("<name>.wc"),
 * opened at a position.
 */
class AudioWaveformProvider implements TimedValueSource<FrameSource2> {
	final ModSelectedAudioEditor owner;

	AudioWaveformProvider(ModSelectedAudioEditor owner) {
		this.owner = owner;
	}

	@Override
	public FrameSource2 valueAt(long time) {
		return FrameReaderFactory.openReader(owner.context.getTempDir(), owner.context.getName() + ".wc", time);
	}
}
