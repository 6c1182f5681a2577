package com.lorromex.editor;

/**
 * Runnable wrapper that force-closes the editor.
 */
class ReloadRunnable implements Runnable {

	public void run() {
		EditorController.closeEditorForced(true);
	}

}
