/*
 * Moves demo capture to the next script page on the event thread, or pauses recording after the
 * last page. It acts only while capturing or paused.
 */
package com.lorromex.capture.tasks;

import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ScreencastFrameDisplay.State;

class PositionAdvanceTask implements Runnable
{
	final StartTask owner;

	PositionAdvanceTask(StartTask owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		if (owner.owner.preferences.getState() == ScreencastFrameDisplay.State.capture
				|| owner.owner.preferences.getState() == ScreencastFrameDisplay.State.pause)
		{
			// With 3 pages, indexes 0 and 1 load the next page, and index 2 pauses the recorder
			// instead.
			if (owner.owner.pageIndex < owner.owner.script.getPageCount() - 1)
			{
				owner.owner.loadPage(owner.owner.pageIndex + 1);
			}
			else
			{
				owner.owner.recorder.setPaused(true);
			}
		}
	}
}
