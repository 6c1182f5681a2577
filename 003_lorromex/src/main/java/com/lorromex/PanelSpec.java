package com.lorromex;

import java.awt.Dimension;

/**
 * Passes a recording's members on to another recording. Subclasses change its full-size frames
 * (createHeader), its plain frames (createContent) and its size (getPreferredSize).
 */
public class PanelSpec implements CaptureResult {
	protected CaptureResult source;

	public PanelSpec(CaptureResult source) {
		this.source = source;
	}

	/** The full-size frames shown in the player. */
	public FrameSource createHeader() {
		return source.getScreenTrack();
	}

	/** The frames without anything drawn over them. */
	public FrameSource createContent() {
		return source.getScreenTrack();
	}

	public Dimension getPreferredSize() {
		return source.getSize();
	}

	@Override
	public Dimension getSize() {
		return getPreferredSize();
	}

	@Override
	public long getDuration() {
		return source.getDuration();
	}

	@Override
	public FrameSource getScreenTrack() {
		return createHeader();
	}

	@Override
	public FrameSource getMouseTrack() {
		return source.getMouseTrack();
	}

	@Override
	public FrameSource getWebCamTrack() {
		return source.getWebCamTrack();
	}

	@Override
	public FrameSource getSoundTrack() {
		return source.getSoundTrack();
	}
}
