/*
 * Each open returns a new MarkIterator built from this adapter and the clip offset.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource;
import com.lorromex.Playable;

class ReaderSourceAdapter implements FrameSource {
	final OverlayModifier owner;

	ReaderSourceAdapter(OverlayModifier readerOwner) {
		owner = readerOwner;
	}

	public Playable open(long clipOffset) {
      return new MarkIterator(this, clipOffset);
   }
}
