/*
 * Task listener that ignores messages, progress, counts and completion. It records only whether a
 * reported status was positive into the watcher's succeeded flag, and a later status overwrites an
 * earlier one.
 */
package com.lorromex.modify;

import com.lorromex.capture.tasks.TaskProgressListener;

class TaskListener implements TaskProgressListener {
	final TaskWatcher target;

	TaskListener(TaskWatcher target) {
		this.target = target;
	}

	@Override
	public void onMessage(String message) { }

	@Override
	public void onProgress(int percent) { }

	@Override
	public void onCount(int count) { }

	@Override
	public void onStatus(int status, String message) {
		target.succeeded = status > 0;
	}

	@Override
	public void onDone() { }
}
