package com.lorromex.editor;

import com.lorromex.editor.gui.ResultCallback2;

final class SaveCallbackHandler implements ResultCallback2 {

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
