package com.lorromex.editor;

import com.lorromex.editor.gui.ResultCallback2;

final class SaveCallbackHandler implements ResultCallback2 {

	final String name;
	final String location;

    SaveCallbackHandler(final String s, final String s1) {
        name = s;
        location = s1;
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
