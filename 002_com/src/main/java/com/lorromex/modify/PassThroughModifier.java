/*
 * Returns the base overlay track for hidden selections and an empty track otherwise, and reports
 * every path as having both a setting and a flag.
 */
package com.lorromex.modify;

import com.lorromex.TimedLookup;

public class PassThroughModifier extends BaseTrimStore {

	@Override
	public TimedLookup applyOverlayModifier(String path, TimedLookup base) {
		ModSelections.Selection selection = loadSelection(path);
		if (selection.isHide()) {
			return base;
		} else {
			return new EmptyTrackSource(this);
		}
	}

	@Override
	public boolean hasSetting(String path) {
		return true;
	}

	@Override
	public boolean hasFlag(String path) {
		return true;
	}

}
