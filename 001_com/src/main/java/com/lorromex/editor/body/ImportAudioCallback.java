/*
 * Takes an import result as a File and, only when a file came back, records an undo point named
 * "importallaudio" on the owning task's body.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;

import java.io.File;

class ImportAudioCallback implements ResultCallback {
	final AudioImportRunnable owner;

	ImportAudioCallback(AudioImportRunnable owner) {
		this.owner = owner;
	}

	public void importAudio(File file) {
		if (file != null) {
			owner.body.createUndoPoint("importallaudio", true, new int[0]);
		}
	}

	@Override
	public void onResult(Object object) {
		importAudio((File) object);
	}
}
