/*
 * Event-queue step queued by LocationObjectCallback. A recording that is still downloading is
 * ignored. Otherwise the recordings body is detached, the library panel refreshed and the alert
 * panel hidden, and the recording goes to the owner's callback. The object must be a Recording,
 * because both the state check and the callback cast it.
 */
package com.lorromex.editor;

import com.lorromex.cloud.sync.SyncManager;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.Recording;

class DownloadingGuardRunnable implements Runnable {
	final LocationObject object;
	final LocationObjectCallback owner;

	DownloadingGuardRunnable(LocationObjectCallback owner, LocationObject object) {
		this.owner = owner;
		this.object = object;
	}

	@Override
	public void run() {
		// ignore the request while the recording is being downloaded
		if(Editor.getSyncManager().getState((Recording)object) == SyncManager.State.downloading) {
			return;
		}

		owner.body.onDetach();
		Editor.getLibraryPanel().refresh(true);

		Alerts.hidePanel();
		owner.callback.onResult((Recording)object);
	}
}
