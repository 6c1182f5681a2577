package com.lorromex.modify;

import com.lorromex.capture.tasks.ReaderResult;
import com.lorromex.common.MarkPositions;

/**
 * A recording with its cut (and the cut's captions) applied, read as a capture result: no web cam
 * unless it is seekable, no sound unless it is open.
 */
public class CutCapture extends ReaderResult {
	public CutCapture(String name, ModDescriptor cutMod, MarkPositions cutMarks) {
		super(new ModifiedMedia(name, cutMod, cutMarks));
	}
}
