/*
 * Duration handler whose maximum is also capped at the start time of the overlayed selection,
 * clamped to the int range; with a start of 5000 and an inherited maximum of 8000, the limit
 * becomes 5000.
 */
package com.lorromex.edit.value.type;

import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.handler.DurationEditValueHandler;

final class MaxPositionValueHandler extends DurationEditValueHandler {
	MaxPositionValueHandler(int minValue, int envelopeMillis) {
		super(minValue, envelopeMillis);
	}
	
	@Override
	protected int getMaxValue(Overlay overlay) {
		long overlayStart = overlay.getEdit().getOverlayedSelection().getStart();
		int max = overlayStart < Integer.MAX_VALUE ? (int)overlayStart : Integer.MAX_VALUE;
		return Math.min(super.getMaxValue(overlay), max);
	}
}
