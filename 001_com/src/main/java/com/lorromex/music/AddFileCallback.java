/*
 * Receives the file a picker returns and appends it to the owning menu's recent files list.
 */
package com.lorromex.music;

import com.lorromex.common.ResultCallback;

import java.io.File;

class AddFileCallback implements ResultCallback<File> {
	final MusicMenu owner;

	AddFileCallback(MusicMenu owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(File file) {
		this.owner.recentFiles.add(file);
	}
}
