/*
 * Forwards each load progress percentage to the AWT event queue, where UploadProgressMessage
 * handles it with the owning StartupTask reachable through this listener.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.LoadProgressListener;

import java.awt.EventQueue;

class AudioPositionListener implements LoadProgressListener {
	public void onProgress(final int percentage) {
		EventQueue.invokeLater(new UploadProgressMessage(this, percentage));
	}

	final StartupTask outer;

	AudioPositionListener(StartupTask outer) {
		this.outer = outer;
	}
}
