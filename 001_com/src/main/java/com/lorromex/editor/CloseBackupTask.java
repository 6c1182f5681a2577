/*
 * Used as both the No and cancel action of the tasks-in-progress close alert; when publishing was
 * running as the alert opened, it reopens the publishing display.
 */
package com.lorromex.editor;

class CloseBackupTask implements Runnable {
	final boolean showBackup;
	final EditorCloseHandler owner;
	
	CloseBackupTask(EditorCloseHandler owner, boolean showBackup) {
		this.owner = owner;
		this.showBackup = showBackup;
	}

	@Override
	public void run() {
		if(showBackup) {
			PublishingDisplay.showPublishing(
				Editor.displayProperties, "editor", 
				Editor.currentTask, PublishingDisplay.getPublishType()
			);
		}
	}
}
