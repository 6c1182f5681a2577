package com.lorromex;

import com.lorromex.common.MarkPositions;

import java.awt.Dimension;

/**
 * The frames of a playable with its captions drawn over them (see MarkOverlayReader), under the
 * name the editor gives it.
 */
public class CaptionedFrame extends MarkOverlayReader {
	public CaptionedFrame(Playable source, MarkPositions captions, boolean includeBottomGap, Dimension size, long endMs) {
		super(FrameSource2.of(source), captions, includeBottomGap, size, endMs);
	}
}
