package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.CapturedAudioReaderLimited;
import com.lorromex.FrameSource;

/**
 * The audio of one selection: time zero is startMS of the source, and reading ends after lengthMS.
 */
class CroppedSource implements FrameSource {
	final ModdedRecording owner;
	final FrameSource source;
	final long startMS;
	final long lengthMS;

	CroppedSource(ModdedRecording owner, FrameSource source, long startMS, long lengthMS) {
		this.owner = owner;
		this.source = source;
		this.startMS = startMS;
		this.lengthMS = lengthMS;
	}

	@Override
	public AudioSource2 open(long time) {
		// Length 3000 read at 1000 leaves 2000 ms.
		return new CapturedAudioReaderLimited((AudioSource2) source.open(time + startMS), lengthMS - time);
	}
}
