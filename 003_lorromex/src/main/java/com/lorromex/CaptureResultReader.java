package com.lorromex;

import java.awt.Dimension;

/**
 * A capture result read as a capture reader: frames, mouse, sound and web cam as the reader's
 * frame, scaled, thumbnail and preview lookups; open when it has sound, seekable when it has a web
 * cam.
 */
public class CaptureResultReader implements CaptureReader {
	final CaptureResult result;

	public CaptureResultReader(CaptureResult result) {
		this.result = result;
	}

	public TimedLookup getFrameReader() {
		return new TrackReader(result.getScreenTrack());
	}

	public TimedLookup getPreviewReader() {
		return new TrackReader(result.getWebCamTrack());
	}

	public TimedLookup getThumbnailReader() {
		return new TrackReader(result.getSoundTrack());
	}

	public TimedLookup getScaledReader() {
		return new TrackReader(result.getMouseTrack());
	}

	public boolean isOpen() {
		return result.hasSound();
	}

	public boolean isSeekable() {
		return result.hasWebCam();
	}

	public long getDurationMs() {
		return result.getDuration();
	}

	public Dimension getSize() {
		return result.getSize();
	}
}
