/*
 * Opens each chunk path as a CapturedMouseMarker, passing its length and the temp directory from
 * the owner's owner's selections.
 */
package com.lorromex.modify;

import com.lorromex.ChunkOpener;
import com.lorromex.FrameSource2;

class ModifyItemFactory implements ChunkOpener {

	final DeferredAudioSource owner;
	

	
	ModifyItemFactory(DeferredAudioSource owner) {
		this.owner = owner;
	}
	
	@Override
	public FrameSource2 openChunk(String path, long lenMS) {
		
		return new CapturedMouseMarker(this, owner.owner.selections.getTmpDir(), path, lenMS);
	}
}
