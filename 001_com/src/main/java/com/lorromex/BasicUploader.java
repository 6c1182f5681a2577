/*
 * Uploads a finished capture file through UploadScreencast using settings held by
 * CustomPublishBasicUpload. Form field values become request parameters, and properties supply the
 * HTTP method, extra headers and a request URL with CAPTURE_ID, CAPTURE_DURATION and
 * CAPTURE_DIMENSION filled in. Progress and the result reach the caller's listener through
 * UploadCompletionListener, which checks the cancelled flag that cancel sets.
 */
package com.lorromex;

import com.lorromex.capture.UploadScreencast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class BasicUploader implements CustomPublish.CustomUploader {
	final CustomPublish.UploadInfo info;
	final CustomPublishBasicUpload upload;
	boolean cancelled;
	private UploadScreencast uploadScreencast;

	BasicUploader(CustomPublishBasicUpload upload, CustomPublish.UploadInfo info) {
		this.upload = upload;
		this.info = info;
	}

	@Override
	public String getTitle() {
		return upload.getUploadButtonText();
	}

	@Override
	public void start(File file, Listener listener) {
		Map params = new HashMap<>();
		upload.putFieldValues(params);
		uploadScreencast = new UploadScreencast();
		uploadScreencast.setRequestParams(params.isEmpty() ? null : params);
		uploadScreencast.setRequestUploadUrl(true);
		uploadScreencast.setMethod(upload.getBasicUploadProperty("post.method", "POST"));
		uploadScreencast.setHeaders(upload.getNumberedProperties("post.extraheaders"));
		String url = upload.getProperty("request.url");
		url = url.replace("CAPTURE_ID", info.getCaptureID());
		// Rounds the duration up to the next whole second, e.g. 2300 ms becomes 2300 + 700 = 3000;
		// an exact multiple such as 3000 gains a full second and becomes 4000.
		url = url.replace("CAPTURE_DURATION", String.valueOf(info.getDurationMS() + (1000 - info.getDurationMS() % 1000)));
		url = url.replace("CAPTURE_DIMENSION", "" + info.getSize().width + "x" + info.getSize().height);
		uploadScreencast.upload(url, file, new UploadCompletionListener(this, listener));
	}

	@Override
	public void cancel() {
		upload.app.getLogger().info("Cancelling upload.");
		cancelled = true;
		uploadScreencast.stop();
	}
}
