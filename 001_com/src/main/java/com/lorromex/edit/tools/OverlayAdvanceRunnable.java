/*
 * Moves a stored span's start forward by up to one second while shortening it by the same amount,
 * then reloads positions, refreshes controls and overlays, and records an undo step.
 */
package com.lorromex.edit.tools;

import com.lorromex.edit.ValueStore;

class OverlayAdvanceRunnable implements Runnable {
	final ValueStore span;
	final OverlayBase base;

	OverlayAdvanceRunnable(OverlayBase base, ValueStore span) {
		this.base = base;
		this.span = span;
	}

	@Override
	public void run() {
		// A zero-length span cannot advance, and no undo step is recorded.
		if (span.getLength() == 0) return;
		// A length of 2500 gives a delta of 1000; a length of 300 gives 300 and leaves the span
		// empty.
		long delta = Math.min(span.getLength(), 1000);
		// The span's end stays put: start 400 with length 2500 becomes start 1400 with length
		// 1500.
		span.applyRange(span.getStart() + delta, span.getLength() - delta, false);
		base.loadPositions(base.editControl.getOverlay());
		base.updateControls();
		base.overlayContainer.refreshOverlays();
		base.saveUndo("editpoint");
	}
}
