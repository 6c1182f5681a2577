package com.lorromex.edit.imagecache;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;

/**
 * position starts at -1, before any frame time.
 */
class ImageCursor {
	final FrameRenderer owner;
	FrameSource2 reader;
	TimedValue frame;
	long position;

	ImageCursor(FrameRenderer owner) {
		this.owner = owner;
		position = -1;
	}
}
