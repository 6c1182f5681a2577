package com.lorromex.display;

class ResetCountersRunnable implements Runnable
{
	final PlayerControls controls;

	ResetCountersRunnable(PlayerControls controls)
	{
		this.controls = controls;
	}

	public void run()
	{
		// Saved before the reset, so the position stays where it was on the untrimmed recording.
		int lastSpacings = controls.startOffset;

		// Takes both trims back.
		controls.startOffset = 0;
		controls.endOffset = 0;
		controls.setStartOffset(controls.startOffset);
		controls.setEndOffset(controls.endOffset);

		controls.seekTo(controls.positionMs + lastSpacings, false);
	}
	
}
