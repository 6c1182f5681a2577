/*
 * Starts or restarts demo recording on the current page. It pauses the display listener while the
 * recorder is reset and restarted, then shows the controls and optionally leaves recording paused
 * for preview.
 */
package com.lorromex.capture.tasks;

import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.AudioFiles;
import com.lorromex.CaptureService;
import com.lorromex.display.ScreencastFrameDisplay.State;

import java.awt.Dimension;
import java.awt.Rectangle;

class DemoStartRecordingTask implements Runnable
{
	final boolean countdown;
	final boolean showPreview;
	final DemoCaptureTask owner;

	DemoStartRecordingTask(DemoCaptureTask owner, boolean countdown, boolean showPreview)
	{
		this.owner = owner;
		this.countdown = countdown;
		this.showPreview = showPreview;
	}

	public void run()
	{
		// Set first, and the display listener is removed, so the state change to setup below is
		// not taken as a request to stop.
		owner.suppressStop = true;
		owner.removeDisplayListener();
		owner.recorder.reset();
		owner.preferences.setState(ScreencastFrameDisplay.State.setup);

		if (countdown)
		{
			// With a countdown, truncateTo is called on the screencast with 0, and the countdown
			// time property is held at "0" while the recorder starts, then set back to "3".
			CaptureService.truncateTo(owner.screencastName, 0L);
			owner.preferences.setProperty("som.*.countdown.time", "0");
		}

		// Both start positions passed to the recorder come from the screencast's duration read
		// here.
		owner.durationMs = AudioFiles.getDuration(owner.screencastName);
		Dimension replaceSize = null;
		// A page with content and a saved area gets its area back, and that area's size is passed
		// as the replacement size; otherwise null is passed.
		if (owner.hasPageContent(owner.pageIndex) && owner.savedStates.containsKey(owner.pageIndex))
		{
			Rectangle replay = (Rectangle) owner.savedStates.get(owner.pageIndex);
			replaceSize = replay.getSize();
			owner.source.setArea(replay);
		}
		owner.recorder.start(owner.durationMs, owner.durationMs, replaceSize, owner, countdown);

		if (countdown)
		{
			owner.preferences.setProperty("som.*.countdown.time", "3");
		}

		owner.addDisplayListener();
		// Controls are skipped only when there is a countdown and the controls are anchored.
		if (!countdown || !owner.anchored)
		{
			owner.positionControls();
			owner.controls.setShown(true);
		}
		if (showPreview)
		{
			owner.recorder.setPaused(true);
		}
		owner.capturing2 = false;
	}
}
