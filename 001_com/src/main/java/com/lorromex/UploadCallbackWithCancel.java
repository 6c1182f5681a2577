package com.lorromex;

/**
 * An upload callback that is also told when the upload was stopped.
 */
public interface UploadCallbackWithCancel extends UploadCallback {
	void onCancelled();
}
