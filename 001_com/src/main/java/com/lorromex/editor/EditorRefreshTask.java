/*
 * Leaves select mode quietly first, so a new scripted recording never starts mid-selection.
 */
package com.lorromex.editor;

class EditorRefreshTask implements Runnable {
	final EditorRefreshAction owner;
	
	EditorRefreshTask(EditorRefreshAction owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		Editor.exitSelectModeQuietly();
		Editor.newScriptedRecording();
	}
}
