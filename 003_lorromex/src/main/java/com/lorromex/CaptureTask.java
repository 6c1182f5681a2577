package com.lorromex;

import java.awt.Color;
import java.awt.Dimension;

/**
 * A capture shown at another size: its screen frames fitted into the size over the background
 * colour (optionally with a shadow), keeping their aspect, and its mouse positions moved to match
 * (see ZoomedCaptureReader); web cam and sound stay as they are. With noStretch a capture smaller
 * than the size keeps its own size.
 */
public class CaptureTask implements CaptureResult {
	final CaptureResult source;
	final Dimension size;
	final ZoomedCaptureReader zoomed;

	public CaptureTask(CaptureResult source, Dimension size, boolean noStretch, Color background, boolean showShadow) {
		this.source = source;
		this.size = size;
		this.zoomed = new ZoomedCaptureReader(new CaptureResultReader(source), size, noStretch, background, showShadow);
	}

	public Dimension getSize() {
		return size;
	}

	public long getDuration() {
		return source.getDuration();
	}

	public FrameSource getScreenTrack() {
		return new TrackLookup(zoomed.getFrameReader());
	}

	public FrameSource getMouseTrack() {
		return new TrackLookup(zoomed.getScaledReader());
	}

	/** The source's frames fitted into the size over the background. */
	FrameSource2 prepareFrame(FrameSource2 frames) {
		return zoomed.wrapBackground(frames);
	}

	public FrameSource getWebCamTrack() {
		return source.getWebCamTrack();
	}

	public FrameSource getSoundTrack() {
		return source.getSoundTrack();
	}
}
