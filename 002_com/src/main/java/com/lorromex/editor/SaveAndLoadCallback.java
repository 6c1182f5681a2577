/*
 * Once a location is chosen, runs the task and then moves each named recording into that location
 * under its display name. A null result means no choice and does nothing.
 */
package com.lorromex.editor;

import com.lorromex.editor.gui.LocationResultCallback;

import java.util.List;

final class SaveAndLoadCallback implements LocationResultCallback {
	
	final Runnable task;
	final List names;

    SaveAndLoadCallback(Runnable runnable, List list) {
		task = runnable;
		names = list;
	}
	@Override
	public void onResult(String result) {
        if (result == null) {
            return;
        }
		task.run();
	    boolean multipleLoadedCaptures = names.size() > 1;
		// The refresh decision is taken before the moves, so it reflects task state beforehand;
		// more than one name always forces a refresh.
		boolean needsRefresh = EditorController.isBackgroundTaskRunning() || EditorController.hasFailedTask() || multipleLoadedCaptures;
		for(Object name : names) {
			EditorController.moveRecordingInto((String)name, EditorController.getDisplayName((String)name), result);
		}
		if(needsRefresh) {
			EditorController.refreshView();
		}
    }
}
