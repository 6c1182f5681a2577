package com.lorromex.capture;

import com.lorromex.common.JsCaller;
import com.lorromex.common.Log;
import com.lorromex.common.ScriptStatusReporter;

class UploadProgressListener extends ScriptStatusReporter {

	final /** Outer instance. */
	UploadStarter owner;

	/** Task currently being uploaded. */
	final CapturedImageHolder task;

	UploadProgressListener(UploadStarter starter, JsCaller bridge, String jsNotifier, boolean differentFunction, CapturedImageHolder task) {
		super(bridge, jsNotifier, differentFunction);
		owner = starter;
		this.task = task;
	}

	@Override
	public void report(String message, int percentComplete) {

		// At end of upload, delete the temporary file.
		if(message.equals("uploading") && percentComplete == 100){
			task.stats.getOutputFile().delete();

			// Delete file only if afterwards we are to delete the recording.
			if(owner.applet.m_uploadDeleteAfter) {
				owner.applet.m_tmpDir.clearPrefix(owner.applet.getCaptureId());
			} else {
				Log.debug("Not deleting screencast after upload since we're setup not to.");
			}
		}

		// Pass result on to normal handler.
		super.report(message, percentComplete);
	}
}
