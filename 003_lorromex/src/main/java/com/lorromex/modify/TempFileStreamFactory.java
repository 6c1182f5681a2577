/*
 * Opens the file named by the base plus ".wc" at the requested position and wraps that entry in a
 * WebCamFrameSource linked to this factory.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource;
import com.lorromex.Playable;
import com.lorromex.TransitionEntry;

class TempFileStreamFactory implements FrameSource {
	final String fileBase;
	final MediaModifier owner;

	TempFileStreamFactory(MediaModifier owner, String fileBase) {
		this.owner = owner;
		this.fileBase = fileBase;
	}

	@Override
	public Playable createStream(long posMS) {
		final TransitionEntry entry = new TransitionEntry(fileBase + ".wc", posMS);
		return new WebCamFrameSource(this, entry);
	}

}
