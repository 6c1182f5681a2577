package com.lorromex.display;

import com.lorromex.common.TimelineProgressListener;

/*
 * <p>
 * Disables the item while no mark is found for the current position.
 * </p>
 */
class SessionEventForwarder implements TimelineProgressListener
{

	SessionEventForwarder(PlayerControlsController controller, ButtonItem sink)
	{
		this.controller = controller;
		this.sink = sink;
	}

	public void onDone(boolean playing)
	{
	}

	public void onProgress(long nowMs)
	{
		// The passed time is not read; the controller's own position is checked.
		sink.setDisabled(controller.markPositions.findMark(controller.positionMs) == null);
	}

	final PlayerControlsController controller;
	final ButtonItem sink;
}
