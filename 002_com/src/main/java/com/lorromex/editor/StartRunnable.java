package com.lorromex.editor;

/**
 * Runnable wrapper that starts the demo editor.
 */
class StartRunnable implements Runnable {

	public void run() {
										
		EditorController.demoEditor.start();
	}

}
