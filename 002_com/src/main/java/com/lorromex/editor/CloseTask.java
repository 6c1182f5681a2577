/*
 * Shows the applet panel again and reopens the dialog host, then runs the optional follow-up task
 * when one was given.
 */
package com.lorromex.editor;

import com.lorromex.editor.body.AppletBody;

final class CloseTask implements Runnable {

	final Runnable task;

    CloseTask(final Runnable task2) {
		task = task2;
	}
	@Override
    public void run() {
        AppletBody.setPanelHidden(false);
        EditorController.dialogHost.open();
        if(task != null)
            task.run();
    }
}
