package com.lorromex.modify;

import com.lorromex.AnnotatedFrameSource;
import com.lorromex.FrameSource;
import com.lorromex.FrameSource2;
import com.lorromex.Playable;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TmpDir;

/**
 * The recording's frames with the annotations of its mark file drawn over them from the time
 * asked.
 */
class MarkedSourceWithPositions implements FrameSource {
	final ModdedRecording owner;
	final FrameSource source;
	final MarkPositions positions;

	MarkedSourceWithPositions(ModdedRecording owner, FrameSource source, MarkPositions positions) {
		this.owner = owner;
		this.source = source;
		this.positions = positions;
	}

	@Override
	public FrameSource2 open(long time) {
		// The same time opens the frames and tells the annotations where playback starts.
		FrameSource2 frames = FrameSource2.of((Playable) source.open(time));
		return new AnnotatedFrameSource(frames, positions, time, TmpDir.getDefault(), owner.name);
	}
}
