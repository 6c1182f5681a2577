/*
 * Yes action of the backup-in-progress close alert; it asks CloseManager to close the application.
 */
package com.lorromex.editor;

class CloseWindowTask implements Runnable {
	final EditorCloseHandler owner;
	
	CloseWindowTask(EditorCloseHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		CloseManager.closeApplication(true);
	}
}
