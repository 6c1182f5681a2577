/*
 * Captures more footage for a session by configuring a capture task and running it on the calling
 * thread. record overrides the Recorder default, so a call to edit reaches it through the
 * interface's chain of defaults.
 */
package com.lorromex.modify;

import com.lorromex.capture.tasks.CaptureTask;
import com.lorromex.common.Log;

import java.awt.Dimension;

public class ZoomRecorder implements Recorder {
	private ModifyHost session;
	boolean succeeded;

	public boolean record(ModifyHost session) {
		this.session = session;
		// The result is reset before each run; the value returned is whatever succeeded holds once
		// run returns, and the CaptureTaskListener is given this recorder. Any exception is logged
		// and returns false.
		this.succeeded = false;
		Log.info("Starting to record more with size: " + this.session.getFullSize());
		try {
			this.session.getDisplay().setProperty("som.*.captureframe.usecapturesize", "true");
			// The start time becomes whole seconds by integer division: 65500 ms gives 65.
			CaptureTask task = new CaptureTask(session.getTitle(), "", session.getEncodeRate(), (int) session.getStartTime() / 1000, session.getFullSize(), new Dimension(2000, 2000), false, new CaptureTaskListener(this));
			task.setConfig(session.getDisplay());
			task.setMouseCheckPending(false);
			task.setTrackMouse(true);
			task.setAudioGain(3);
			task.setCropSize((Dimension) null);
			task.setMicName("ALT-P");
			task.setOutputPath("ALT-D");
			task.run();
			return this.succeeded;
		} catch (Exception e) {
			Log.error("Recording failed.", e);
			return false;
		}
	}

}
