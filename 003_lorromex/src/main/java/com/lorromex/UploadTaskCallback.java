package com.lorromex;

import com.lorromex.common.ErrorStore;
import com.lorromex.common.Logger;

/**
 * Sends an upload's progress to the page function named by the task's title and restarts a failed
 * upload to the site up to three times; the outcome goes to the task's stats.
 */
class UploadTaskCallback implements ModeListener, UploadCallback {
	private int retries;
	int lastPercent;
	final UploadTask task;

	UploadTaskCallback(UploadTask task) {
		this.task = task;
		lastPercent = -1;
	}

	public void setLevel(int percent) {
		// 100 is left for setEnabled; repeated percentages are not sent.
		if (percent != 100 && percent != lastPercent) {
			task.applet.callJs(task.title, String.valueOf(percent));
			lastPercent = percent;
		}
	}

	public void setEnabled(boolean success) {
		task.progress.setUploadTime(System.currentTimeMillis() - task.lastTime);
		task.progress.setSuccess(success);
		if (!success) {
			if (task.applet.m_upload != null && retries < 3) {
				retries++;
				try {
					Logger.info("Starting another upload attempt...");
					task.applet.m_upload.start(task.tag, task.capture, task.publicFlag, task.priority,
							task.encoder.getOutputFile(), this);
					return;
				} catch (Exception e) {
					Logger.info("Upload failed to start another try.");
					Logger.exception(e);
				}
			}
			task.progress.setError(ErrorStore.getError());
			task.applet.callJs(task.title, "-1");
		} else {
			task.applet.callJs(task.title, "100");
		}
		task.progress.send();
	}

	public void onProgress(int percent) {
		setLevel(percent);
	}

	public void onFinished(boolean success) {
		setEnabled(success);
	}
}
