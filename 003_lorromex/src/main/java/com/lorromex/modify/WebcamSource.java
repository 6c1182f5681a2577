package com.lorromex.modify;

import com.lorromex.FrameSource;
import com.lorromex.FrameSource2;
import com.lorromex.MediaInfo;
import com.lorromex.SingleFrameSource;
import com.lorromex.TransitionEntry;
import com.lorromex.common.Logger;

/**
 * The recording's web cam frames (name + ".wc"), with the last web cam frame held for positions
 * after it up to the recording's length.
 */
class WebcamSource implements FrameSource {
	final ModdedRecording owner;
	final MediaInfo webcamInfo;
	final long totalDuration;
	final String name;
	final MediaInfo recordingInfo;

	WebcamSource(ModdedRecording owner, MediaInfo webcamInfo, long totalDuration, String name, MediaInfo recordingInfo) {
		this.owner = owner;
		this.webcamInfo = webcamInfo;
		this.totalDuration = totalDuration;
		this.name = name;
		this.recordingInfo = recordingInfo;
	}

	@Override
	public FrameSource2 open(long position) {
		String file = name + ".wc";
		// A web cam of 9000 ms read at 9500 gives its 9000 frame at 9500.
		if (position > webcamInfo.durationMs && position <= totalDuration) {
			Logger.info("Position is after last web cam frame but under total duration so doing one and done: "
					+ position + " -> " + webcamInfo.durationMs + " (" + totalDuration + ")");
			return new SingleFrameSource(new TransitionEntry(file, webcamInfo.durationMs), position);
		}
		return new TransitionEntry(file, position);
	}
}
