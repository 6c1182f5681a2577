package com.lorromex.modify;

import com.lorromex.TransitionEntry;

import java.awt.Dimension;

/**
 * The mod of audio added over a section (see AddAudioEditor). Its frames, when it has a frames
 * file of its own, have their own size.
 */
public class AddAudioModifier extends BaseModOptions {
	/** The size of the mod's own frames, or null when the mod has no frames file. */
	public Dimension getDimension(String modName) {
		return TransitionEntry.fileExists(modName) ? TransitionEntry.mediaInfo(modName).frameSize : null;
	}
}
