/*
 * Opens web cam frames from the base name's .wc file at the requested time. A time past the last
 * web cam frame, or past the last main frame, but within the total duration is clamped to that
 * frame's time. Such a request gets a one-shot ConsumableSegment. Any other time opens the file
 * directly at that time.
 */
package com.lorromex.modify;

import com.lorromex.ConsumableSegment;
import com.lorromex.FrameFileReader;
import com.lorromex.FrameSource2;
import com.lorromex.MediaInfo;
import com.lorromex.TimedLookup;
import com.lorromex.common.Log;

class WebCamTrackSource implements TimedLookup {
	final ModifiedMediaSource owner;

	final MediaInfo lastWebCam;
	final long totalMS;
	final String baseName;
	final MediaInfo lastFrame;

	WebCamTrackSource(ModifiedMediaSource modifiedMediaSource,
			MediaInfo lastWebCamFrame, long totalDurationMS,
			String baseSourceName, MediaInfo lastFrame) {
		this.owner = modifiedMediaSource;
		this.lastWebCam = lastWebCamFrame;
		this.totalMS = totalDurationMS;
		this.baseName = baseSourceName;
		this.lastFrame = lastFrame;
	}

	public FrameSource2 valueAt(long time) {
		// The web cam limit is checked first: with a web cam end of 4000, a frame end of 5000 and
		// a total of 6000, time 4500 reads at 4000.
		if (time > this.lastWebCam.durationMs && time <= this.totalMS) {
			Log.debug((Object) ("Position is after last web cam frame but under total duration so doing one and done: "
					+ time
					+ " -> "
					+ this.lastWebCam.durationMs
					+ " ("
					+ this.totalMS + ")"));
			return new ConsumableSegment(new FrameFileReader(
					this.baseName + ".wc", this.lastWebCam.durationMs), time);
		}
		// Reached only within the web cam range: with a web cam end of 5000 and a frame end of
		// 4000, time 4500 reads at 4000.
		if (time > this.lastFrame.durationMs && time <= this.totalMS) {
			Log.debug((Object) ("Position is after last frame but under total duration so doing one and done for web cam: "
					+ time
					+ " -> "
					+ this.lastFrame.durationMs
					+ " ("
					+ this.totalMS + ")"));
			return new ConsumableSegment(new FrameFileReader(
					this.baseName + ".wc",
					this.lastFrame.durationMs), time);
		}
		// Times beyond the total duration also come here, unclamped.
		return new FrameFileReader(this.baseName
				+ ".wc", time);
	}
}
