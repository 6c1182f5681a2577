package com.lorromex.editor;

/**
 * Brings the open script editor to the front.
 */
class StartRunnable implements Runnable {

	public void run() {
										
		EditorController.demoEditor.showLater();
	}

}
