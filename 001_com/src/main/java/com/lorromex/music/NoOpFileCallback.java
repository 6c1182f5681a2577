/*
 * ResultCallback that casts each result to File and discards it; hasLastUsedFiles uses it only to
 * count existing files.
 */
package com.lorromex.music;

import com.lorromex.common.ResultCallback;

import java.io.File;

final class NoOpFileCallback implements ResultCallback {
	NoOpFileCallback() {
	}

	public void ignoreFile(File file) {
	}

	@Override
	public void onResult(Object obj) {
		ignoreFile((File) obj);
	}
}
