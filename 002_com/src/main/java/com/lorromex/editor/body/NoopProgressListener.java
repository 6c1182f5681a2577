/*
 * Progress listener whose onProgress does nothing with the percent it gets, so no loading progress
 * is shown.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.LoadProgressListener;

class NoopProgressListener implements LoadProgressListener {
	final GoogleDocsUploadTask source;

	NoopProgressListener(GoogleDocsUploadTask source) {
		this.source = source;
	}

	public void onProgress(int percent) { }

}
