/*
 * Once a location is chosen, copies the named recording from its location into the result. A null
 * result does nothing. The view is refreshed only if a background task was running or had failed
 * beforehand.
 */
package com.lorromex.editor;

import com.lorromex.editor.gui.LocationResultCallback;

final class SaveCallbackHandler implements LocationResultCallback {

	final String name;
	final String location;

    SaveCallbackHandler(final String name, final String location) {
        this.name = name;
        this.location = location;
    }

    @Override
	public void onResult(String result) {
        if (result == null) {
            return;
        }
        boolean needsRefresh = EditorController.isBackgroundTaskRunning() || EditorController.hasFailedTask();
        EditorController.copyRecordingInto(name, location, result);
        if(needsRefresh) {
        	EditorController.refreshView();
        }
    }

}
