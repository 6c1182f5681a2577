/*
 * One-shot preview playable: the constructor fetches the scaled drawable for the frame time,
 * getTrack hands it over once and clears it, and the position, the drawable's own time until then,
 * reads -1 afterwards.
 */
package com.lorromex.modify;

import com.lorromex.TimedData;
import com.lorromex.Playable;
import com.lorromex.ScaledImageDrawable;

class PreviewFrameSource implements Playable {
	com.lorromex.ScaledImageDrawable pendingFrame;
	final long frameTime;
	final ProviderStreamFactory owner;
	PreviewFrameSource(ProviderStreamFactory owner, long frameTime) {
		this.owner = owner;
		this.frameTime = frameTime;
		pendingFrame = ScaledImageDrawable.atTime(this.frameTime);
	}

	public long getPosition() {
		return (pendingFrame != null) ? pendingFrame.getTime() : -1L;
	}

	public TimedData getTrack() {
		ScaledImageDrawable ret = pendingFrame;
		pendingFrame = null;
		return ret;
	}

	public void stop() {
	}
}
