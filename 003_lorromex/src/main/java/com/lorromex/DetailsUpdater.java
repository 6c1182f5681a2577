/*
 * Runnable that logs a line and then refreshes the capture metadata's details; any Exception is
 * logged and does not leave run.
 */
package com.lorromex;

import com.lorromex.common.Logger;

class DetailsUpdater implements Runnable {

	private CaptureMetadata task;
	final  LorroMexActionApplet applet;
	public DetailsUpdater(LorroMexActionApplet applet, CaptureMetadata task) {
		this.applet = applet;
		this.task = task;
	}

	@Override
	public void run() {
		try {
			Logger.info((Object) "Updating details.");
			task.refreshDetails();
		} catch (Exception e) {
			Logger.error(e);
		}
	}


}
