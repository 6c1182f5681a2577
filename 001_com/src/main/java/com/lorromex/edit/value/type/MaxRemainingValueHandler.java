/*
 * Duration handler whose maximum is capped by the time left after the overlayed selection ends.
 */
package com.lorromex.edit.value.type;

import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.handler.DurationEditValueHandler;

final class MaxRemainingValueHandler extends DurationEditValueHandler {
	MaxRemainingValueHandler(int minValue, int envelopeMillis) {
		super(minValue, envelopeMillis);
	}
	
	@Override
	protected int getMaxValue(Overlay overlay) {
		long overlayStart = overlay.getEdit().getOverlayedSelection().getStart()
				+ overlay.getEdit().getOverlayedSelection().getDuration();
		// For an effective duration of 60000, a start of 10000 and a duration of 5000, the
		// remaining time is 45000; values above Integer.MAX_VALUE are clamped to it.
		long overlayRemaining = overlay.getLayoutInfo().getEffectiveDuration() - overlayStart;
		int max = overlayRemaining < Integer.MAX_VALUE ? (int)overlayRemaining : Integer.MAX_VALUE;
		return Math.min(super.getMaxValue(overlay), max);
	}
}
