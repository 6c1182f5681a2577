/*
 * Receives a chosen location object and moves the work onto the Swing event queue. There,
 * DownloadingGuardRunnable skips recordings still downloading; otherwise it detaches the body and
 * forwards the recording to the wrapped callback.
 */
package com.lorromex.editor;

import com.lorromex.common.ResultCallback;
import com.lorromex.editor.body.RecordingsBody;
import com.lorromex.userdata.LocationObject;

import java.awt.EventQueue;

final class LocationObjectCallback implements ResultCallback {
	final RecordingsBody body;
	final ResultCallback callback;

	LocationObjectCallback(RecordingsBody body, ResultCallback callback) {
		this.body = body;
		this.callback = callback;
	}


	public void handleLocation(LocationObject object) {
		EventQueue.invokeLater(new DownloadingGuardRunnable(this, object));
	}

	@Override
	public void onResult(Object o) {
		handleLocation((LocationObject) o);
	}
}
