package com.lorromex;

import java.awt.Dimension;

/**
 * A finished recording as the exporters and players read it: its size, length and the sources
 * of its screen, mouse, web cam and sound tracks. Implementers give each member under one of
 * its two names (the recording's name or the exporter's); the other passes on to it.
 */
public interface CaptureResult {

	default Dimension getSize() {
		return getOutputSize();
	}

	default Dimension getOutputSize() {
		return getSize();
	}

	default long getDuration() {
		return getTotalDurationMS();
	}

	default long getTotalDurationMS() {
		return getDuration();
	}

	default FrameSource getScreenTrack() {
		return getFrameSource();
	}

	default FrameSource getFrameSource() {
		return getScreenTrack();
	}

	default FrameSource getMouseTrack() {
		return getMouseSource();
	}

	default FrameSource getMouseSource() {
		return getMouseTrack();
	}

	/** Null when there is no web cam. */
	default FrameSource getWebCamTrack() {
		return getWebcamSource();
	}

	default FrameSource getWebcamSource() {
		return getWebCamTrack();
	}

	/** Null when there is no sound. */
	default FrameSource getSoundTrack() {
		return getAudioSource();
	}

	default FrameSource getAudioSource() {
		return getSoundTrack();
	}

	default boolean hasWebCam() {
		return getWebCamTrack() != null;
	}

	default boolean hasWebcam() {
		return hasWebCam();
	}

	default boolean hasSound() {
		return getSoundTrack() != null;
	}

	default boolean hasAudio() {
		return hasSound();
	}
}
