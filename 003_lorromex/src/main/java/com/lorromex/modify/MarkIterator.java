package com.lorromex.modify;

import com.lorromex.CapturedMouse;
import com.lorromex.SingleFrameSource;

/**
 * The mouse under an overlay that hides it: one mouse event with no position at the time asked
 * (see MarkStream).
 */
class MarkIterator extends SingleFrameSource {
	final ReaderSourceAdapter owner;

	MarkIterator(ReaderSourceAdapter owner, long time) {
		super(CapturedMouse.create(time));
		this.owner = owner;
	}
}
