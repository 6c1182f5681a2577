package com.lorromex.modify;

import com.lorromex.AudioStream;
import com.lorromex.MediaFileAudioReader;
import com.lorromex.FrameSource;
import com.lorromex.common.TmpDir;

/**
 * The audio file of a recorded mod, read from the time asked.
 */
class AudioFileSource implements FrameSource {
	final MediaModifier owner;
	final String file;

	AudioFileSource(MediaModifier owner, String file) {
		this.owner = owner;
		this.file = file;
	}

	@Override
	public AudioStream open(long time) {
		return new MediaFileAudioReader(TmpDir.resolveFile(file), time);
	}
}
