/*
 * Yes action of the recorder-open close alert: shows the closing info if that alert exists, sets
 * finishedLoading, then aborts the capture session.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;

class RecorderCloseTask implements Runnable {
	final EditorCloseHandler owner;
	
	RecorderCloseTask(EditorCloseHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		Logger3.info((Object)"User is choosing to quiting while recorder is open so stopping recorder and exiting...");
		if(Editor.hasAlert("startrecord.closing")) {
			Editor.showInfo("startrecord.closing");
		}
		Editor.finishedLoading = true;
		CaptureSession.abort();
	}
}
