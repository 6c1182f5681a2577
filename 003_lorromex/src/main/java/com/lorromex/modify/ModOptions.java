package com.lorromex.modify;

import com.lorromex.TrackSource;

import java.awt.Dimension;

import javax.sound.sampled.AudioFormat;

/**
 * Interface for applying mods to recordings
 */
public interface ModOptions {
	/**
	 * Implementations may return the given source unchanged when no mod applies to the name.
	 */
	TrackSource wrapVideoSource(String modName, TrackSource source);
	TrackSource wrapOverlaySource(String modOverlay, TrackSource source);
	TrackSource wrapCursorSource(String modAudio, TrackSource source);
	TrackSource wrapCameraSource(String modAudio, TrackSource source);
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
}
