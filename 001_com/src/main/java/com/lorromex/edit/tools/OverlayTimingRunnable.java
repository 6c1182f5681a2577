/*
 * Runs on the event thread after an imported video exports successfully: it adds the video
 * overlay, then sets the edit span from the selection start for the clip duration less the first
 * active overlay's transition times.
 */
package com.lorromex.edit.tools;

import com.lorromex.edit.overlay.Overlay;

class OverlayTimingRunnable implements Runnable {
	OverlayTimingRunnable(VideoAddResultCallback callback) {
		this.callback = callback;
	}

	/**
	 * The span length is the clip duration minus transition start plus transition end, at least
	 * one second.
	 */
	@Override
	public void run() {
		callback.parent.owner.addVideoOverlay(callback.parent.editContext, callback.parent.selection);
		// Takes the first active overlay and relies on addVideoOverlay having added at least one.
		Overlay overlay = callback.parent.owner.getOverlayedSelection().getActiveOverlays().iterator().next();
		long endMillis = (callback.parent.owner.getOverlayedSelection().getTransitionStart(overlay) + callback.parent.owner.getOverlayedSelection().getTransitionEnd(overlay));
		long duration = callback.timestamp - endMillis;
		// For a 5000 ms clip with transitions of 300 and 200 the span is 4500; for an 800 ms clip
		// the negative result becomes 1000.
		if (duration < 1000) {
			duration = 1000;
		}
		callback.parent.owner.editContext.setSpan(callback.parent.selection.getStart(), duration);
	}
	final VideoAddResultCallback callback;
}
