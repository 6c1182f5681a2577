/*
 * Steps playback back to the start of the second before the current one, e.g. from 3500 ms to 2000
 * ms. While seeking it first sets the event source's range between the last mark and that point.
 * Position zero does nothing.
 */
package com.lorromex.display;

class PlaybackTicker implements Action{

	final PlayerControlsController owner;

	PlaybackTicker(PlayerControlsController owner) {
		this.owner = owner;
	}

	public void invoke(ButtonItem sender) {
		if (owner.positionMs == 0){
			return;
		}
		
		if (owner.isSeeking){
			
			// Hold the range between the last mark and one second before the current position
			long sec = owner.positionMs / 1000;
			long minus = (sec -1) * 1000;
			if (minus < 0) minus = 0;
			owner.holdStartMs = minus - owner.lastMarkedMs;
			
			owner.eventSource.setRange(owner.holdStartMs < 0 ? owner.lastMarkedMs + owner.holdStartMs : owner.lastMarkedMs, Math.abs(owner.holdStartMs));
			}
			
		long sec = owner.positionMs / 1000;
		long minus = (sec -1) * 1000;
		if (minus < 0) minus = 0;
		owner.eventSource.seekFrame(minus, false);

	}

}
