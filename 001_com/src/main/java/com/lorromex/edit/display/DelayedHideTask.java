/*
 * When run, hands a HideTooltipTask to DelayedRunner with a delay of 2000, so the owner's tooltip
 * popup is removed later rather than at once.
 */
package com.lorromex.edit.display;

import com.lorromex.common.DelayedRunner;

class DelayedHideTask implements Runnable
{
	final ScreenshotButtonListener owner;

	DelayedHideTask(ScreenshotButtonListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		DelayedRunner.runAfterDelay(2000, new HideTooltipTask(this));
	}
}
