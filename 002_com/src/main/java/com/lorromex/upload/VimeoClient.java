package com.lorromex.upload;

import com.lorromex.IntCallback;
import com.lorromex.UploadCallback;
import com.lorromex.VimeoUpload;
import com.lorromex.common.DownloadUrl;
import com.lorromex.oauth.VimeoAccountManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Vimeo calls for a signed-in account: a file goes up as a new video (through VimeoUpload), then
 * its privacy, title, description and tags are set one call each. The API address is the setting
 * "app.vimeoApiUrl".
 */
public class VimeoClient {
	private static final String API_URL = System.getProperty("app.vimeoApiUrl", "https://api.vimeo.com");
	private static final VimeoClient instance = new VimeoClient();

	public static VimeoClient getInstance() {
		return instance;
	}

	/**
	 * Uploads the file and waits for the end; returns the video's URI (e.g. "/videos/123"). An
	 * interrupt cancels the upload.
	 */
	public String uploadVideo(String account, File file, IntCallback progress) throws InterruptedException {
		Waiter waiter = new Waiter(progress);
		VimeoUpload upload = new VimeoUpload();
		upload.start(account, file.getName(), null, null, null, file, waiter);
		try {
			waiter.done.await();
		} catch (InterruptedException e) {
			upload.cancel();
			throw e;
		}
		if (!waiter.success || upload.getVideoUri() == null)
			throw new IllegalStateException("Vimeo upload failed: " + file);
		return upload.getVideoUri();
	}

	/** privacy is a view level (anybody, nobody, contacts, password, users), "password:<password>" for a password. */
	public void setPrivacy(String account, String uri, String privacy) {
		String view = privacy;
		String password = null;
		int colon = privacy.indexOf(':');
		if (colon >= 0) {
			view = privacy.substring(0, colon);
			password = privacy.substring(colon + 1);
		}
		String body = "{\"privacy\":{\"view\":\"" + escape(view) + "\"}";
		if (password != null && view.equals("password"))
			body += ",\"password\":\"" + escape(password) + "\"";
		edit(account, uri, body + "}");
	}

	public void setTitle(String account, String uri, String title) {
		edit(account, uri, "{\"name\":\"" + escape(title) + "\"}");
	}

	public void setDescription(String account, String uri, String description) {
		edit(account, uri, "{\"description\":\"" + escape(description) + "\"}");
	}

	/** tags are comma separated. */
	public void addTags(String account, String uri, String tags) {
		StringBuilder body = new StringBuilder("[");
		for (String tag : tags.split("\\s*,\\s*")) {
			if (tag.length() == 0)
				continue;
			if (body.length() > 1)
				body.append(',');
			body.append("{\"name\":\"").append(escape(tag)).append("\"}");
		}
		DownloadUrl.sendText(API_URL + uri + "/tags", headers(account), body.append(']').toString(), "PUT");
	}

	/** A PATCH of the video, sent as a POST naming the method in a header. */
	private void edit(String account, String uri, String json) {
		Map headers = headers(account);
		headers.put("X-HTTP-Method-Override", "PATCH");
		DownloadUrl.sendText(API_URL + uri, headers, json, "POST");
	}

	private Map headers(String account) {
		String token = VimeoAccountManager.getInstance().getAccessToken(account);
		if (token == null)
			throw new IllegalStateException("No Vimeo account signed in as: " + account);
		Map headers = new HashMap();
		headers.put("Authorization", "bearer " + token);
		headers.put("Content-Type", "application/json");
		headers.put("Accept", "application/vnd.vimeo.*+json;version=3.4");
		return headers;
	}

	private static String escape(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "");
	}

	/** Passes the progress on and lets uploadVideo wait for the outcome. */
	private static class Waiter implements UploadCallback {
		final IntCallback progress;
		final CountDownLatch done = new CountDownLatch(1);
		volatile boolean success;

		Waiter(IntCallback progress) {
			this.progress = progress;
		}

		public void onProgress(int percent) {
			if (progress != null)
				progress.accept(percent);
		}

		public void onFinished(boolean success) {
			this.success = success;
			done.countDown();
		}
	}
}
