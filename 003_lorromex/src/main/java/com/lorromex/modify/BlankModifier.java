package com.lorromex.modify;

import com.lorromex.TrackSource;

/** 
 * A modifier that replaces the overlay with a blank frame.
 */
public class BlankModifier extends BaseModifier {
	@Override
	public TrackSource wrapOverlaySource(String modOverlay, TrackSource source) {
		// A hidden section keeps the original overlay source.
		if (getSection(modOverlay).isHide())
			return source;
		return new BlankFrameSource(this);
	}
	/**
	 * Both always report true, whatever the mod name.
	 */
	@Override
	public boolean removeMods(String modName) {
		return true;
	}
	@Override
	public boolean hasMods(String modName) {
		return true;
	}
}
