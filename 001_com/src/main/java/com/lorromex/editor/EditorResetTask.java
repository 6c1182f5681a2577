/*
 * Quietly exits select mode before starting a new recording.
 */
package com.lorromex.editor;

class EditorResetTask implements Runnable {
	final EditorResetAction owner;
	
	EditorResetTask(EditorResetAction owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		Editor.exitSelectModeQuietly();
		Editor.startRecord();
	}
}
