/*
 * Location callback that starts copying the recording to the chosen location; a null location is
 * ignored.
 */
package com.lorromex.editor;

import com.lorromex.editor.gui.LocationCallback;

class NoteSaver implements LocationCallback {

	final String recordingId;
	final String locationPath;
	
	NoteSaver(String recordingId, String locationPath) {
		this.recordingId = recordingId;
		this.locationPath = locationPath;
	}
	
	public void accept(String noteLocation) {
		if (noteLocation == null) return;
		
		// Read before startCopy, so the refresh happens only when running or failed tasks were
		// already listed.
		boolean isTaskListEntry = EditorManager.isBackgroundTaskRunning() || EditorManager.hasFailedTasks();
		
		EditorManager.startCopy(recordingId, locationPath, noteLocation);
		
		if (isTaskListEntry) {
			EditorManager.refresh();
		}
	}

}
