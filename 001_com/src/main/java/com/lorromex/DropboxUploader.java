package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.ThreadUtils;
import com.lorromex.oauth.DropboxOAuthManager;

import java.io.File;

/**
 * Uploads a video into a Dropbox folder of an account on a thread of its own, then makes a public
 * link to it when sharing; the callback hears the progress and whether it worked.
 */
public class DropboxUploader implements Runnable {
	final boolean sharing;
	final RemoteFolder folder;
	private String account;
	private String fileName;
	private File file;
	private UploadCallback callback;
	private Thread thread;
	private volatile boolean cancelled;
	private volatile String shareUrl;

	public DropboxUploader(boolean sharing, RemoteFolder folder) {
		this.sharing = sharing;
		this.folder = folder;
	}

	public void start(String account, String fileName, File file, UploadCallback callback) {
		this.account = account;
		this.fileName = fileName;
		this.file = file;
		this.callback = callback;
		thread = ThreadUtils.startThread("DropboxUpload", this);
	}

	public void run() {
		boolean success = false;
		try {
			DropboxOAuthManager manager = DropboxOAuthManager.getInstance();
			String id = manager.uploadFile(account, file, manager.sanitizeFileName(fileName), folder, new UploadProgressRelay(callback));
			if (!cancelled && sharing)
				shareUrl = manager.createSharedLink(account, id);
			success = !cancelled;
		} catch (Exception e) {
			Logger3.error("Failed to upload to Dropbox: " + file, e);
		} finally {
			callback.onFinished(success);
		}
	}

	/** The public link made after the upload; null when not sharing. */
	public String getShareUrl() {
		return shareUrl;
	}

	public void cancel() {
		cancelled = true;
		if (thread != null)
			thread.interrupt();
	}
}
