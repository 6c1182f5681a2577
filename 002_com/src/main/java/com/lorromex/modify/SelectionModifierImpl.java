/*
 * Supplies the trim store with wrappers for video, overlay, audio and cursor lookups, and maps
 * times around a removed selection.
 */
package com.lorromex.modify;

import com.lorromex.TimedLookup;

public class SelectionModifierImpl extends BaseTrimStore {

	@Override
	public TimedLookup applyVideoModifier(String startKey, TimedLookup source) {
		return new CutSource(this, source);
	}

	@Override
	public TimedLookup applyOverlayModifier(String startKey, TimedLookup source) {
		return new TimeShiftedSource(this, source);
	}

	@Override
	public TimedLookup applyAudioModifier(String startKey, TimedLookup source) {
		return new ClickFrameSource(this, source);
	}

	@Override
	public TimedLookup applyCursorModifier(String startKey, TimedLookup source) {
		return new SilenceSourceFactory(this);
	}

	@Override
	public long getLongSetting(String key) {
		// Reports the selection's length as a negative value, so a 500 ms selection gives -500;
		// hasSetting is false only for a zero length.
		return -loadSelection(key).getLenMS();
	}

	@Override
	public boolean hasFlag(String key) {
		return true;
	}

	@Override
	public boolean hasSetting(String key) {
		return getLongSetting(key) != 0;
	}

	@Override
	public long getSelectionValue(String key, ModSelections.Selection selection, long time) {
		// Times inside the removed selection snap to its start; later times move back by its length.
		if (selection.getStartMS() >= time) {
			return time;
		}
		// Example: with start 1000 and length 500, time 800 stays 800, 1200 snaps to 1000 and 1700
		// becomes 1200; a time equal to the start is returned unchanged.
		if (time < selection.getStartMS() + selection.getLenMS()) {
			return selection.getStartMS();
		}
		return Math.max(0, time - selection.getLenMS());
	}
}
