/*
 * Declares how modifier code reads named settings as numbers, times, flags, dimensions, audio
 * formats and selection values. It also declares how a named modifier is applied to a video,
 * overlay, audio or cursor track. Each apply method takes a lookup and returns a lookup rather
 * than a reader, so the results can be wrapped again in turn.
 */
package com.lorromex.modify;

import com.lorromex.TimedLookup;

import java.awt.Dimension;

import javax.sound.sampled.AudioFormat;

public interface ModSettingsReader {

	public abstract TimedLookup applyVideoModifier(String settingsName,

			TimedLookup videoSource);

	public abstract TimedLookup applyOverlayModifier(String settingsName,

			TimedLookup videoSource);

	public abstract TimedLookup applyAudioModifier(String settingsName,

			TimedLookup audioSource);

	public abstract TimedLookup applyCursorModifier(String settingsName,

			TimedLookup cursorSource);

	public abstract long getLongSetting(String settingsName);

	public abstract long getTimeSetting(String settingsName);

	public abstract  AudioFormat getAudioFormat(String settingsName,

			AudioFormat defaultFormat);

	public abstract  Dimension getDimension(String settingsName);

	public abstract  boolean hasFlag(String settingsName);

	public abstract  boolean hasSetting(String settingsName);

	public abstract  long getSelectionValue(String settingsName, ModSelections.Selection selection, long timeMs);

	public abstract  boolean getFlag(String settingsName);
	
}
