/*
 * When run, starts a separate thread named ScreenShotWorker that runs a ShotSaveTask built from
 * this task and the path it carries.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ThreadUtils;

class ScreenShotWorkerTask implements Runnable
{

	final String path;
	final ScreenshotAction owner;

	ScreenShotWorkerTask(ScreenshotAction screenshotAction, String s)
	{
		owner = screenshotAction;
		path = s;
	}

	public void run()
	{
		ThreadUtils.startThread("ScreenShotWorker", new ShotSaveTask(this));
	}
}
