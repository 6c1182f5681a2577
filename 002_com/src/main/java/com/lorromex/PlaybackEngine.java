package com.lorromex;

import com.lorromex.common.AppConstants;
import com.lorromex.common.TimelineProgressListener;

/**
 * The recorder player's engine: a MediaPlayer fed from a capture reader's lookups. The reader's
 * frame lookup gives the screen, its scaled lookup the mouse, its preview lookup the webcam and
 * its thumbnail lookup the audio.
 */
public class PlaybackEngine extends MediaPlayer {

	public PlaybackEngine(String name, FrameConsumer screenTarget, FrameConsumer cursorTarget, TimelineProgressListener clock, long startMS) {
		super(name, screenTarget, cursorTarget, clock, startMS);
	}

	public void setWebcamTarget(FrameConsumer target) {
		setMarkSource(target);
	}

	public void setFrameReader(TimedLookup reader) {
		setVideoFactory(asSource(reader));
	}

	public void setScaledReader(TimedLookup reader) {
		setAnnotationFactory(asSource(reader));
	}

	public void setPreviewReader(TimedLookup reader) {
		setOverlayFactory(asSource(reader));
	}

	public void setAudioReader(TimedLookup reader) {
		setAudioSource(asSource(reader));
	}

	/** progress hears the position while playing and the end of playback. */
	public void setProgressListener(TimelineProgressListener progress) {
		setPositionListener(progress);
	}

	/** Without audio, the silent source is the clock the frames follow. */
	public void setSource(SilentAudioSource source) {
		setClock(source);
	}

	/** The time of a frame index at the recording frame rate, e.g. frame 50 is at 2000 ms. */
	public long toTimestamp(long frameIndex) {
		return frameIndex * AppConstants.frameIntervalMs;
	}

	public void close() {
		stop();
	}
}
