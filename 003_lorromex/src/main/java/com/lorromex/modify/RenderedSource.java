/*
 * Track source that builds media from the owner's editor name, format and length, reading them
 * anew on each call.
 */
package com.lorromex.modify;

import com.lorromex.Playable;
import com.lorromex.TrackSource;

class RenderedSource implements TrackSource {
	final ModSelectedAudioEditor owner;
	RenderedSource(ModSelectedAudioEditor owner) {
		this.owner = owner;
	}
	public Playable createAt(long time) {
		return MediaUtil.createSource(owner.editor.getName(), time, 
			owner.format, owner.editor.getLength());
	}
}
