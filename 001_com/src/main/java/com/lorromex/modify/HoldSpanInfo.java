/*
 * Exposes the current hold of a HoldCaptureSource as a span, read live from its fields.
 */
package com.lorromex.modify;

import com.lorromex.common.TimeSpan;

class HoldSpanInfo implements TimeSpan {
	final HoldCaptureSource owner;

	HoldSpanInfo(HoldCaptureSource owner) {
		this.owner = owner;
	}

	@Override
	public long getStart() {
		return this.owner.holdStartMS;
	}

	@Override
	public long getEnd() {
		// Returns a length: holdEndMS 5000 and holdStartMS 3000 give 2000.
		return this.owner.holdEndMS - this.owner.holdStartMS;
	}
}
