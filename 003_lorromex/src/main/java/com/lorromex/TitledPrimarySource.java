package com.lorromex;

import com.lorromex.common.MarkPositions;

/**
 * The full-size frames of a titled recording: the wrapped frames with the title drawn in the
 * bar below them, for the whole length.
 */
class TitledPrimarySource implements FrameSource {
	final TitledComponent owner;
	final FrameSource source;

	TitledPrimarySource(TitledComponent owner, FrameSource source) {
		this.owner = owner;
		this.source = source;
	}

	public Object open(long time) {
		Playable frames = (Playable) source.open(time);
		if (owner.title == null)
			return frames;
		MarkPositions marks = MarkPositions.create();
		marks.addMark(new MarkPositions.Mark(0, owner.getDuration(), owner.title));
		return new CaptionedFrame(frames, marks, true, owner.getPreferredSize(), -1L);
	}
}
