/*
 * When run, asks CloseManager to close the application, passing true.
 */
package com.lorromex.editor;

class ExitConfirmRunnable implements Runnable {
	final EditorCloseHandler owner;

	ExitConfirmRunnable(EditorCloseHandler owner) {
		this.owner = owner;
	}


	@Override
	public void run() {
		CloseManager.closeApplication(true);
	}
}
