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
		// Saved before the reset, so the count becomes the base plus the spacing in effect before.
		int lastSpacings = controls.itemSpacings;

		// Reset to start.
		controls.itemSpacings = 0;
		controls.pendingCount = 0;
		controls.resetItemSpacings(controls.itemSpacings);
		controls.resetPendingCount(controls.pendingCount);

		controls.updateCount(controls.baseCount + lastSpacings, false);
	}
	
}
