package com.lorromex;

import com.lorromex.common.Logger3;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Sends the files of a created screencast to the upload addresses the site gave: each thumbnail to
 * its own address, then the recording (or the screenshot) to the first upload address. The
 * progress covers all the bytes; at the end the callback hears whether everything went up.
 */
class SomUploadTask extends Thread {
	final ScreencastUploader owner;

	SomUploadTask(ScreencastUploader owner) {
		super("Upload");
		this.owner = owner;
	}

	@Override
	public void run() {
		boolean success = false;
		try {
			boolean screenshot = owner.uploadFile == null;
			File file = screenshot ? owner.tmpScreenshotFile : owner.uploadFile;
			long total = file.length();
			for (int i = 0; i < owner.thumbnailUrls.length; i++)
				total += ((File) owner.thumbnails.get(i)).length();
			long sent = 0;
			for (int i = 0; i < owner.thumbnailUrls.length && owner.active; i++) {
				File thumb = (File) owner.thumbnails.get(i);
				InputStream in = new FileInputStream(thumb);
				try {
					owner.uploadStream(owner.thumbnailUrls[i], in, thumb.length(), "image/jpeg", sent, total, false, true);
				} finally {
					in.close();
				}
				sent += thumb.length();
			}
			if (owner.active) {
				InputStream in = new FileInputStream(file);
				try {
					owner.uploadStream(owner.uploadUrls[0], in, file.length(), screenshot ? "image/jpeg" : null, sent, total, false, false);
				} finally {
					in.close();
				}
			}
			success = owner.active;
		} catch (Exception e) {
			Logger3.error("Failed to upload screencast: " + owner.screencastId, e);
		} finally {
			owner.progressListener.onFinished(success);
		}
	}
}
