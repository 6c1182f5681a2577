package com.lorromex.modify;

import com.lorromex.FrameSource;

import java.awt.Dimension;

import javax.sound.sampled.AudioFormat;

/**
 * Interface for applying mods to recordings
 */
public interface ModOptions {
	/**
	 * Implementations may return the given source unchanged when no mod applies to the name.
	 */
	FrameSource wrapVideoSource(String modName, FrameSource source);
	FrameSource wrapOverlaySource(String modOverlay, FrameSource source);
	FrameSource wrapCursorSource(String modAudio, FrameSource source);
	FrameSource wrapCameraSource(String modAudio, FrameSource source);
	/**
	 * Start and end are in milliseconds.
	 */
	long getStartMS(String modName);
	long getEndMS(String modName);
	/** Returns the potentially new audio format after mods applied. */
	AudioFormat convertAudioFormat(String name, AudioFormat audioFormat);
	/** Returns the potentially new dimension after mods applied. */
	Dimension getNewSize(String name);
	/** Returns true if no mods exist. */
	boolean removeMods(String modName);
	/** Returns true if mods do exist. */
	boolean hasMods(String modName);
	long getSelectionTime(String name, ModSelections.Selection selection, long defaultValue);
	boolean isEnabled(String name);

	/** The change in length (ms) the mod brings: getStartMS under the name the recording reads. */
	default long getDurationMS(String modName) {
		return getStartMS(modName);
	}

	/** True when the mod brings webcam frames of its own: isEnabled under the recording's name. */
	default boolean hasWebcam(String modName) {
		return isEnabled(modName);
	}
}
