/*
 * Creates a PreviewFrameSource for each requested position, linked to this factory and the
 * pass-through mod it holds.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource;
import com.lorromex.Playable;

class ProviderStreamFactory implements FrameSource {
	final PassThroughMod provider;

	ProviderStreamFactory(PassThroughMod provider) {
		this.provider = provider;
	}

	@Override
	public Playable createStream(long posMS) {
		return new PreviewFrameSource(this, posMS);
	}

}
