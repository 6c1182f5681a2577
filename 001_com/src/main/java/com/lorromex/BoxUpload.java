package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.ThreadUtils;
import com.lorromex.oauth.BoxOAuthManager;

import java.io.File;

/**
 * Uploads a video into a Box folder of an account on a thread of its own, then shares it with the
 * chosen access ("disabled" shares nothing); the callback hears the progress and whether it
 * worked.
 */
public class BoxUpload implements Runnable {
	final String access;
	final RemoteFolder folder;
	private String account;
	private String title;
	private File file;
	private UploadCallback callback;
	private Thread thread;
	private volatile boolean cancelled;
	private volatile String shareUrl;

	/** access: the name of the Box privacy chosen. */
	public BoxUpload(String access, RemoteFolder folder) {
		this.access = access;
		this.folder = folder;
	}

	public void start(String account, String title, File file, UploadCallback callback) {
		this.account = account;
		this.title = title;
		this.file = file;
		this.callback = callback;
		thread = ThreadUtils.startThread("BoxUpload", this);
	}

	public void run() {
		boolean success = false;
		try {
			BoxOAuthManager manager = BoxOAuthManager.getInstance();
			// sanitizeFileName gives the name its ".mp4".
			String name = manager.sanitizeFileName(title);
			String fileId = manager.uploadFile(account, file, name, folder, new UploadProgressRelay(callback));
			if (!cancelled && !"disabled".equals(access))
				shareUrl = manager.createSharedLink(account, fileId, access);
			success = !cancelled;
		} catch (Exception e) {
			Logger3.error("Failed to upload to Box: " + file, e);
		} finally {
			callback.onFinished(success);
		}
	}

	/** The shared link made after the upload; null when sharing is disabled. */
	public String getShareUrl() {
		return shareUrl;
	}

	public void cancel() {
		cancelled = true;
		if (thread != null)
			thread.interrupt();
	}
}
