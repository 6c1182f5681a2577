/*
 * Marks the editor as exiting and then shuts down its task runner, so the flag is already set
 * while the runner stops.
 */
package com.lorromex.editor;

class MarkFinishedRunnable implements Runnable {

	public void run() {

		EditorController.exiting = true;
		
		EditorController.taskRunner.shutdown();
	}

	
	
}
