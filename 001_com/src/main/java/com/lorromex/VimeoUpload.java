package com.lorromex;

import com.lorromex.common.DownloadUrl;
import com.lorromex.common.Logger3;
import com.lorromex.common.ThreadUtils;
import com.lorromex.oauth.VimeoAccountManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Uploads a video to a Vimeo account on a thread of its own: the video is created with its title,
 * description and privacy ("password:<password>" for a password-protected one), then its bytes
 * are sent to the upload link Vimeo gave (a tus upload). The callback hears the progress and
 * whether it worked. The API address is VimeoAccountManager's.
 */
public class VimeoUpload implements Runnable {
	private String account;
	private String fileName;
	private String title;
	private String privacy;
	private String description;
	private File file;
	private UploadCallback callback;
	private Thread thread;
	private volatile boolean cancelled;
	private volatile String videoUri;

	public void start(String account, String fileName, String title, String privacy, String description, File file,
			UploadCallback callback) {
		this.account = account;
		this.fileName = fileName;
		this.title = title;
		this.privacy = privacy;
		this.description = description;
		this.file = file;
		this.callback = callback;
		thread = ThreadUtils.startThread("VimeoUpload", this);
	}

	public void run() {
		boolean success = false;
		try {
			String token = VimeoAccountManager.getInstance().getAccessToken(account);
			if (token == null)
				throw new IllegalStateException("No Vimeo account signed in as: " + account);
			Map headers = new HashMap();
			headers.put("Authorization", "bearer " + token);
			headers.put("Content-Type", "application/json");
			headers.put("Accept", "application/vnd.vimeo.*+json;version=3.4");
			String reply = DownloadUrl.sendText(VimeoAccountManager.API_URL + "/me/videos", headers, createBody(), "POST");
			String uri = jsonString(reply, "uri");
			String uploadLink = jsonString(reply, "upload_link");
			if (uri == null || uploadLink == null)
				throw new IllegalStateException("No upload link in Vimeo's reply: " + reply);
			sendFile(uploadLink);
			if (!cancelled)
				videoUri = uri.substring(uri.lastIndexOf('/') + 1);
			success = !cancelled;
		} catch (Exception e) {
			Logger3.error("Failed to upload to Vimeo: " + fileName, e);
		} finally {
			callback.onFinished(success);
		}
	}

	private String createBody() {
		String view = privacy;
		String password = null;
		int colon = privacy == null ? -1 : privacy.indexOf(':');
		if (colon >= 0) {
			view = privacy.substring(0, colon);
			password = privacy.substring(colon + 1);
		}
		StringBuilder b = new StringBuilder();
		b.append("{\"upload\":{\"approach\":\"tus\",\"size\":").append(file.length()).append("}");
		b.append(",\"name\":\"").append(escape(title != null && title.length() > 0 ? title : fileName)).append("\"");
		if (description != null)
			b.append(",\"description\":\"").append(escape(description)).append("\"");
		if (view != null)
			b.append(",\"privacy\":{\"view\":\"").append(escape(view)).append("\"}");
		if (password != null)
			b.append(",\"password\":\"").append(escape(password)).append("\"");
		return b.append("}").toString();
	}

	/** Sends the file as one tus PATCH, which is posted with the method named in a header. */
	private void sendFile(String uploadLink) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(uploadLink).openConnection(DownloadUrl.getProxy(uploadLink));
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setFixedLengthStreamingMode(file.length());
		con.setRequestProperty("X-HTTP-Method-Override", "PATCH");
		con.setRequestProperty("Tus-Resumable", "1.0.0");
		con.setRequestProperty("Upload-Offset", "0");
		con.setRequestProperty("Content-Type", "application/offset+octet-stream");
		InputStream in = new FileInputStream(file);
		try {
			OutputStream out = con.getOutputStream();
			byte[] buffer = new byte[64 * 1024];
			long sent = 0;
			int lastPercent = -1;
			for (int n; !cancelled && (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				sent += n;
				int percent = (int) (sent * 100 / Math.max(1, file.length()));
				if (percent != lastPercent) {
					lastPercent = percent;
					callback.onProgress(percent);
				}
			}
			if (cancelled) {
				con.disconnect();
				return;
			}
			out.close();
		} finally {
			in.close();
		}
		int status = con.getResponseCode();
		if (status / 100 != 2)
			throw new IllegalStateException("Vimeo upload answered " + status + " for " + uploadLink);
	}

	private static String escape(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "");
	}

	/** The first string value of key in a JSON reply; null when there is none. */
	private static String jsonString(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
		return m.find() ? m.group(1).replace("\\/", "/") : null;
	}

	/** The id of the uploaded video (123 of its URI "/videos/123"); null until the upload worked. */
	public String getVideoUri() {
		return videoUri;
	}

	public void cancel() {
		cancelled = true;
		if (thread != null)
			thread.interrupt();
	}
}
