/*
 * Hooks into playback, scripted and recording sources, wrapping each source whose selection does
 * not report itself hidden and returning the rest unchanged. Its static fields hold state shared
 * by every instance and by HiddenVideoFrameSource: a set of pass-through source keys, the last
 * source path served, and the still frame cached for that path.
 */
package com.lorromex.modify;

import com.lorromex.TimedValue;
import com.lorromex.TimedValueSource;
import com.lorromex.modify.ModSelections.Selection;

import java.awt.Dimension;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class HideVideoModifier extends AudioSelectionBase {

	/**
	 * Copy-on-write set: readers iterate a snapshot while each write copies the backing array.
	 */
	static final Set hiddenSources = new CopyOnWriteArraySet();

	public HideVideoModifier(ModSelections selections) {
		super(selections);
	}

	@Override
	public String getReplacementName(String name, Selection sel) {

		return "hidevideo";
	}

	@Override
	public TimedValueSource wrapPlaybackSized(String source, Dimension size, TimedValueSource it) {

		if (!isHidden(source)) {
			return new HiddenVideoFrameSource(this, source, it, size);
		}
		return it;
	}

	@Override
	public TimedValueSource wrapScripted(String source, TimedValueSource it) {

		if (!isHidden(source)) {
			return new MouseTrackSource(this, source, it);
		}
		return it;
	}

	@Override
	public TimedValueSource wrapRecording(String source, TimedValueSource it) {

		if (!isHidden(source)) {
			return new CursorTrackSource(this, source, it);
		}
		return it;
	}

	protected boolean isHidden(String name) {

		return findSelection(name).isHidden();
	}

	static String lastSourceKey = "";
	static TimedValue cachedFrame;

}
