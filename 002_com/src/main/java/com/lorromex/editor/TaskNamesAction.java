package com.lorromex.editor;

import com.lorromex.editor.gui.LocationResultCallback;

import java.util.List;

/**
 * Copies several recordings into the location the user chose. Nothing runs when no location was
 * chosen.
 */
final class TaskNamesAction implements LocationResultCallback {
	final Runnable operation;
	final List names;
	final Runnable afterCopy;

	TaskNamesAction(Runnable operation, List names, Runnable afterCopy) {
		this.operation = operation;
		this.names = names;
		this.afterCopy = afterCopy;
	}

	public void onResult(String location) {
		if (location == null) {
			return;
		}
		operation.run();
		// The task list is shown afterwards when a task was already running or had failed, or
		// when more than one recording is copied.
		boolean showTasks = EditorController.isBackgroundTaskRunning() || EditorController.hasFailedTask() || names.size() > 1;
		for (Object name : names) {
			EditorController.copyRecordingInto((String) name, EditorController.getDisplayName((String) name), location);
		}
		if (showTasks) {
			EditorController.runLater(afterCopy);
		}
	}
}
