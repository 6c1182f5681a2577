package com.lorromex.capture;

import com.lorromex.common.FileUtils2;
import com.lorromex.common.JsBridge;
import com.lorromex.common.Log;
import com.lorromex.common.ScriptStatusReporter;

class UploadProgressListener extends ScriptStatusReporter {

	final /** Outer instance. */
	UploadStarter owner;

	/** Task currently being uploaded. */
	final CapturedImageHolder task;

	UploadProgressListener(UploadStarter starter, JsBridge bridge, String jsNotifier, boolean differentFunction, CapturedImageHolder task) {
		owner = starter;
		this.task = task;
		super(bridge, jsNotifier, differentFunction);
	}

	@Override
	public void report(String message, int percentComplete) {

		// At end of upload, delete the temporary file.
		if(message.equals("uploading") && percentComplete == 100){
			task.stats.getFile().delete();

			// Delete file only if afterwards we are to delete the recording.
			if(owner.applet.m_uploadDeleteAfter) {
				FileUtils2.deleteRecording(owner.applet.isAutoStart());
			} else {
				Log.debug("Not deleting screencast after upload since we're setup not to.");
			}
		}

		// Pass result on to normal handler.
		super.report(message, percentComplete);
	}
}
