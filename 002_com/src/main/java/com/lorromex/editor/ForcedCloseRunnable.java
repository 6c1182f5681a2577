/*
 * Forces the editor closed by calling closeEditorForced with true.
 */
package com.lorromex.editor;

class ForcedCloseRunnable implements Runnable {

	public void run() {
		EditorController.closeEditorForced(true);
	}

}
