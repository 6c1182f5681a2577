package com.lorromex.edit.imagecache;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;

/**
 * currentId starts at -1, before any frame time.
 */
class VideoFrameState {
	final FrameRenderer owner;
	FrameSource2 source;
	TimedValue currentFrame;
	long currentId;

	VideoFrameState(FrameRenderer owner) {
		this.owner = owner;
		currentId = -1;
	}
}
