/*
 * Detaches the given body, clears the search and reloads the library panel, then reports
 * completion through the callback with a null result.
 */
package com.lorromex.editor;

import com.lorromex.common.ResultCallback;
import com.lorromex.editor.body.RecordingsBody;

final class BodyReloadTask implements Runnable {
	final RecordingsBody body;
	final ResultCallback callback;
	
	BodyReloadTask(RecordingsBody body, ResultCallback callback) {
		this.body = body;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		body.onDetach();
		Editor.clearSearch();
		Editor.getLibraryPanel().reload(true);
		callback.onResult(null);
	}
}
