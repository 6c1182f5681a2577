/*
 * Builds bounded streams over a media file whose picture ends at lastFrameMS while playback runs
 * on to durationMS. Between the two times, the frame read is pinned to the last frame but the
 * stream keeps the requested position, so the final frame repeats.
 */
package com.lorromex.modify;

import com.lorromex.BoundedPlayable;
import com.lorromex.FrameSource;
import com.lorromex.Playable;
import com.lorromex.TransitionEntry;
import com.lorromex.common.Logger;

class LastFrameStreamFactory implements FrameSource {
	final String fileName;
	final long lastFrameMS;
	final long durationMS;
	final MediaModifier owner;

	LastFrameStreamFactory(MediaModifier owner,
			long lastFrameMS, long durationMS, String fileName)
	{
		this.owner = owner;
		this.lastFrameMS = lastFrameMS;
		this.durationMS = durationMS;
		this.fileName = fileName;
	}

	@Override
	public Playable createStream(long posMS) {
		// under the last frame just play the frame
		long framePosMS = posMS;
		long streamPosMS = posMS;

		// if over last frame but under max play length repeat last frame
		if (posMS > lastFrameMS && posMS <= durationMS) {
			Logger.info((Object)("Position is after last frame but under total duration so repeating last frame: " + lastFrameMS +
					" posMS: " + posMS + " fullDuration: " + durationMS));
			framePosMS = lastFrameMS;
		}

		// Example: lastFrameMS 4000, durationMS 6000, posMS 5000 reads the frame at 4000, places
		// the stream at 5000 and bounds it by 6000; past 6000 the position is used unchanged.
		return new BoundedPlayable(
				new TransitionEntry(fileName, framePosMS), streamPosMS, durationMS);
	}
}
