package com.lorromex.editor.body;

import com.lorromex.doc.word.ProgressListener;

/**
 * Progress listener that drops every update.
 */
class NoopProgressListener implements ProgressListener {
	final ProgressSource source;

	NoopProgressListener(ProgressSource source) {
		this.source = source;
	}

	public void onProgress(int percent) { }

}
