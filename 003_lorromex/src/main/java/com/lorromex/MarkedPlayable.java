package com.lorromex;

import com.lorromex.common.MarkPositions;
import com.lorromex.common.TmpDir;

/**
 * Frames of a playable with the annotations of its marks replayed over them from startMS (see
 * AnnotatedFrameSource). The marks carry no recording name, so no annotation state is read.
 */
public class MarkedPlayable extends AnnotatedFrameSource {
	public MarkedPlayable(Playable source, MarkPositions marks, long startMS) {
		super(FrameSource2.of(source), marks, startMS, TmpDir.getDefault(), null);
	}
}
