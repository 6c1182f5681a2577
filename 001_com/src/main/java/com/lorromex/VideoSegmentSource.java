package com.lorromex;

import com.lorromex.common.TmpDir;

/** The audio of a recording, opened at a time (see VideoAudioSources.openAudio). */
class VideoSegmentSource implements TimedValueSource {
	final TmpDir tmpDir;
	final String name;

	VideoSegmentSource(TmpDir tmpDir, String name) {
		this.tmpDir = tmpDir;
		this.name = name;
	}

	@Override
	public Object valueAt(long time) {
		return VideoAudioSources.openAudio(tmpDir, name, time);
	}
}
