/*
 * Reacts to play-state changes of the overlay's screencast display by updating the minimum sides
 * and the playing flag.
 */
package com.lorromex.edit.display;

import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ScreencastStateSource;

class PlayStateListener implements ScreencastStateSource
{
	final OverlayPlayImageContainer overlay;

	PlayStateListener(OverlayPlayImageContainer p)
	{
		overlay=p;
	}
	public void onStateChanged(ScreencastFrameDisplay.State newState_)
	{
		overlay.updateMinSides(false);
		// The playing flag comes from the display's current state, not from the state passed in.
		overlay.setPlaying(overlay.m_sfd.getState()==ScreencastFrameDisplay.State.play);
	}
	@Override
	public void accept(Object arg0_)
	{
		onStateChanged((ScreencastFrameDisplay.State) arg0_);
	}
}
