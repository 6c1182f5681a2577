/*
 * On each state change of the frame display, hides the hold window and rebuilds the preview
 * controls. Outside add-audio mode it also disables the option buttons during capture and restarts
 * mic capture on entering setup.
 */
package com.lorromex.display;

import com.lorromex.display.ScreencastFrameDisplay.State;

class ScreencastStateListener implements ScreencastStateSource 
{
	final ModControlsV2 owner;

	ScreencastStateListener(ModControlsV2 owner) 
	{
		this.owner = owner;
	}

	public void onStateChanged(State state)
	{
		this.owner.hideHoldWindow();
		this.owner.rebuildPreviewControls();

		if (this.owner.isNotAddAudioMode())
		{
			if (this.owner.optionButtons != null)
			{
				for (EditButton eb : (java.util.Collection<EditButton>) this.owner.optionButtons.values())
				{
					eb.setEnabled(state != State.capture);
				}
			}

			if (state == State.setup) 
			{
				this.owner.startMicCapture();
			}
		}
	}
}
