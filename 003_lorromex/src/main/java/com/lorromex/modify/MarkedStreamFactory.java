/*
 * Builds a stream from a source that is cut at mark positions, wrapping the stream built so far
 * once per mark in list order. A mark at 0 opens the source past its length and shifts positions
 * back. Other marks limit the stream at their start less that skipped length. With no marks the
 * result is null.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource;
import com.lorromex.OffsetPlayable;
import com.lorromex.Playable;
import com.lorromex.LimitedPlayable;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;

import java.util.Iterator;

class MarkedStreamFactory implements FrameSource {
	final MarkPositions positions;
	final FrameSource source;
	final MarkedSectionMod owner;

	MarkedStreamFactory(MarkedSectionMod owner,
			MarkPositions positions, FrameSource source)
	{
		this.owner = owner;
		this.positions = positions;
		this.source = source;
	}

	@Override
	public Playable createStream(long posMS) {
		Playable current = null;
		long reversePadMS = 0;

		for (Iterator it = positions.getMarks().iterator(); it.hasNext(); ) {
			Mark mark = (Mark)it.next();

			// a mark at 0 skips ahead by its length
			if (mark.startMS == 0) {
				current = new OffsetPlayable((Playable)source.createStream(posMS + mark.lenMS), -mark.lenMS);
				reversePadMS = mark.lenMS;
			}
			else {
				Playable source = (current != null) ? current :
					(Playable)this.source.createStream(posMS);
				// Example: marks at 0 (length 1000) then 5000 limit the offset stream at 4000,
				// because the first 1000 ms was already skipped.
				current = new LimitedPlayable(source, mark.startMS - reversePadMS);
			}
		}

		return current;
	}
}
