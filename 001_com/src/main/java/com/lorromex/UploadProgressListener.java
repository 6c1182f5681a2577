package com.lorromex;

import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;

import java.io.IOException;

/**
 * Passes the progress of a Google Drive upload on as a percent. 100 is left for the caller, which
 * gives it once the whole job (sharing included) is done.
 */
public class UploadProgressListener implements MediaHttpUploaderProgressListener {
	private final IntCallback callback;

	public UploadProgressListener(IntCallback callback) {
		this.callback = callback;
	}

	/** Hands a percent of an upload that reports it itself. */
	public void setProgress(int percent) {
		callback.accept(percent);
	}

	public void progressChanged(MediaHttpUploader uploader) throws IOException {
		switch (uploader.getUploadState()) {
			case MEDIA_IN_PROGRESS:
				callback.accept(Math.min(99, (int) (uploader.getProgress() * 100)));
				break;
			case MEDIA_COMPLETE:
				callback.accept(99);
				break;
			default:
				break;
		}
	}
}
