/*
 * Runnable that refreshes the editor display through EditorManager when run; it carries the upload
 * form task that created it.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.EditorManager;

class FlushRunnable implements Runnable {
	final UploadFormTask formTask;
	
	FlushRunnable(UploadFormTask task) {
		this.formTask = task;
	}

	@Override
	public void run() {
		EditorManager.refreshDisplay();
	}
}
