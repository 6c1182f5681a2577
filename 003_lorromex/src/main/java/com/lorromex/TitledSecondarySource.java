package com.lorromex;

/**
 * The plain frames of a titled recording, with no title drawn over them.
 */
class TitledSecondarySource implements FrameSource {
	final TitledComponent owner;
	final FrameSource source;

	TitledSecondarySource(TitledComponent owner, FrameSource source) {
		this.owner = owner;
		this.source = source;
	}

	public Object open(long time) {
		return source.open(time);
	}
}
