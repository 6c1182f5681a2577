package com.lorromex.modify;

import com.lorromex.FrameSource;

import java.awt.Dimension;

import javax.sound.sampled.AudioFormat;

/**
 * ModOptions that changes nothing: sources pass through, the mod adds no time, keeps the audio
 * format and size, and brings no webcam. A mod name is a selection store's base name plus "." and
 * the selection's index (SelectionStore.indexedName); getSelection reads that selection.
 */
public class BaseModOptions implements ModOptions {
	public FrameSource wrapVideoSource(String modName, FrameSource source) {
		return source;
	}

	public FrameSource wrapOverlaySource(String modName, FrameSource source) {
		return source;
	}

	public FrameSource wrapCursorSource(String modName, FrameSource source) {
		return source;
	}

	public FrameSource wrapCameraSource(String modName, FrameSource source) {
		return source;
	}

	public long getDurationMS(String modName) {
		return 0;
	}

	public long getStartMS(String modName) {
		return getDurationMS(modName);
	}

	public long getEndMS(String modName) {
		return 0;
	}

	public AudioFormat convertAudioFormat(String modName, AudioFormat format) {
		return format;
	}

	public Dimension getNewSize(String modName) {
		return null;
	}

	public boolean removeMods(String modName) {
		return !hasMods(modName);
	}

	public boolean hasMods(String modName) {
		return false;
	}

	public long getSelectionTime(String modName, ModSelections.Selection selection, long timeMS) {
		return timeMS;
	}

	public boolean hasWebcam(String modName) {
		return false;
	}

	public boolean isEnabled(String modName) {
		return hasWebcam(modName);
	}

	/** The selection the mod name stands for, e.g. "demo.2" is selection 2 of store "demo". */
	public ModSelections.Selection getSelection(String modName) {
		int dot = modName.lastIndexOf('.');
		SelectionStore store = SelectionStore.getInstance(modName.substring(0, dot));
		return (ModSelections.Selection) store.getSelections().get(Integer.parseInt(modName.substring(dot + 1)));
	}

	public ModSelections.Selection getOptions(String modName) {
		return getSelection(modName);
	}
}
