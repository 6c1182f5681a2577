/*
 * Uploads a file through BoxUpload using the publisher's current sharing, folder and title
 * choices, and keeps the BoxUpload on the publisher so that cancel can reach it.
 */
package com.lorromex.edit.publish;

import com.lorromex.BoxUpload;
import com.lorromex.RemoteFolder;
import com.lorromex.UploadCallback;
import com.lorromex.UploadTarget;

import java.io.File;

class FileUploadListener implements UploadTarget {
	final BoxUploadPublisher overlay;
	FileUploadListener(BoxUploadPublisher overlay1) {
		overlay = overlay1;
	}

	@Override
	public void startUpload(File file, UploadCallback callback) {
		overlay.uploadFolder = new BoxUpload(((Box.BoxPrivacy)overlay.box.sharingOption.getDragFrame()).name(), (RemoteFolder) overlay.box.folderOption.getDragFrame());
		overlay.uploadFolder.start(overlay.box.getAccountId(), (String) overlay.box.titleControl.getDragFrame(), file, callback);
	}

	@Override
	public void cancel() {
		// Works only after startUpload has set uploadFolder.
		overlay.uploadFolder.cancel();
	}
}
