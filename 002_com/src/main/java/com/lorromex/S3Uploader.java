/*
 * Signs an upload through a CaptureMetadata signer, unpacks the returned key, URL and signed
 * values, and starts an S3UploadThread. Metadata, thumbnail, callback and content type are set on
 * the instance before start or startWithOptions. upload performs one HTTP PUT of a stream to a
 * URL, reporting percent progress to a ModeListener. The running flag is shared between cancel and
 * the write loop, so a cancel stops the transfer between chunks.
 */
package com.lorromex;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.lorromex.common.HttpUtil;
import com.lorromex.common.Log;
import com.lorromex.common.ThreadUtils;

public class S3Uploader {

	private String key;

	String url;

	String[] dataValues, extraValues;

	CaptureMetadata signer;

	List metadata;

	ChannelInfo callback;

	BufferedImage thumbnail;

	File file;

	ModeListener modeListener;

	boolean running = false;

	byte buffer[] = new byte[4000];

	private Thread uploadThread;

	private boolean gzip;

	public void setMetadata(List metadata){
		// Must be called before starting, because startWithOptions sizes extraValues from
		// metadata; a null list becomes an empty one.
		this.metadata = (metadata != null) ? metadata : Collections.EMPTY_LIST;
	}

	public void setThumbnail(BufferedImage thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setCallback(ChannelInfo callback) {
		this.callback = callback;
	}

	/** The content type sent when signing; null for a recording file. */
	private String contentType;

	/** Marks the upload as an mp4 video rather than a recording file. */
	public void setMp4(boolean mp4) {
		this.contentType = mp4 ? "video/mp4" : null;
	}

	public void start(String filename, CaptureMetadata signer, boolean makePresignedUrl,
			Integer expireMinutes, File file,
			ModeListener modeListener
			) {

		// start always turns gzip off and passes the content type chosen by setMp4.
		startWithOptions(filename, signer, makePresignedUrl, expireMinutes, false, contentType, file, modeListener);


	}

	public void startWithOptions(String filename, CaptureMetadata signer, boolean makePresignedUrl,
			Integer expireMinutes, boolean gzip, String contentType, File file,
			ModeListener modeListener
			) {

		String everything[] = signer.signUpload(file.length(), filename, makePresignedUrl, expireMinutes,
				gzip, contentType, metadata, callback);

		//ok now unpack
		int offset = 0;
		this.gzip = gzip;

		this.key = everything[offset++];
		this.url = everything[offset++];

		// The signer's array holds the key, the URL, the data values, then one value per metadata
		// entry; seven entries with two metadata items give three data values and two extra
		// values.
		dataValues = new String[everything.length-offset-metadata.size()];
		System.arraycopy(everything, offset, dataValues, 0, dataValues.length);
		offset += dataValues.length;

		extraValues = new String[metadata.size()];
		System.arraycopy(everything, offset, extraValues, 0, extraValues.length);

		//upload
		running = true;
		this.file = file;
		this.modeListener = modeListener;
		this.signer = signer;
		uploadThread = new S3UploadThread(this);
		uploadThread.start();
	}

	public String getKey() {
		return key;
	}


	public void cancel() {
		if(!running) return;

		// Clearing running first stops the write loop at its next chunk before the thread itself
		// is stopped.
		running = false;
		ThreadUtils.stopThread(uploadThread, "Upload");
	}


	final void upload(String url, InputStream in, long contentLength, String contentType,
			long currentCount, long completeCount, boolean gzip){

		OutputStream out = null;
		InputStream httpIn = null;

		try {
			Log.info((Object) ("Starting upload: " + url + " (" + new Date() + ")"));
			Log.info((Object) ("upload content length: " + contentLength));
			Log.info((Object) ("upload content type: " + contentType));
			Log.info((Object) ("upload gzip: " + gzip));

			URL aURL = new URL(url);
			HttpURLConnection aConnection = (HttpURLConnection) aURL.openConnection(HttpUtil.getProxy(url));

			// Fixed-length streaming sends the body without buffering it, so the bytes written
			// must match contentLength.
			aConnection.setFixedLengthStreamingMode((int) contentLength);

			aConnection.setRequestMethod("PUT");
			aConnection.setDoOutput(true);

			if (contentType != null)
				aConnection.addRequestProperty("Content-Type", contentType);
			aConnection.addRequestProperty("x-amz-acl", "public-read");
			if(gzip) {
				aConnection.addRequestProperty("Content-encoding", "gzip");
			}

			aConnection.addRequestProperty("Host", "s3.amazonaws.com");

			aConnection.connect();

			out = aConnection.getOutputStream();

			//write lotso stuff
			int count;

			Log.info((Object) ("Starting write of upload (content-length: " + contentLength + ")"));
			while (running && (count = in.read(buffer, 0, 4000)) != -1) {
				out.write(buffer, 0, count);
				out.flush();
				// currentCount starts from the caller's value, so progress can span several
				// uploads toward completeCount; 4000 of 8000 bytes reports 50.
				currentCount += count;

				int pct = (int) (currentCount * 100 / completeCount);
				modeListener.setLevel(pct);
			}

			// A cancelled upload returns without reading the response, and finally closes the
			// output.
			if (!running) {
				Log.info((Object) "Upload interrupted.");
				return;
			}

			Log.info((Object) ("Finished writing upload bytes getting response: " + new Date()));

			out.close();
			// Nulling out keeps the finally block from closing it a second time.
			out = null; //we wrote successfully, so "success"

			Log.info((Object) "Now checking response.");
			int r = aConnection.getResponseCode();
			Log.info((Object) ("Got response:" + r));
			if (r == -1) {
				throw new RuntimeException("Failed to get http response code for url: " + url);
			}

			//get response
			if (r >= 400)
				httpIn = aConnection.getErrorStream();
			else
				httpIn = aConnection.getInputStream();

			// The body comes from the error stream for codes of 400 and above, so failure replies
			// are logged too.
			String response = "";
			if (httpIn != null) {
				byte httpBuffer[] = new byte[1000];
				int rlen;
				while ((rlen = httpIn.read(httpBuffer)) != -1) {
					response += new String(httpBuffer, 0, rlen);
				}
			}

			Log.info((Object) ("Got reply: " + response));

			// Only 200 counts as success; any other code, including other 2xx codes, raises an
			// error.
			if (r != 200) {
				throw new RuntimeException("Failed to put to url: " + url + " (response: " + response +")");
			}

			Log.info((Object) "Done uploading.");
		} catch (Exception e) {
			// Exceptions thrown above are caught here too and rethrown wrapped with the length,
			// type and byte counts.
			Log.error(e);
			throw new RuntimeException("Failed to upload to: " + url
					+ " (len=" + contentLength + ", type=" + contentType + ", currentCount="
					+ currentCount + ", completeCount=" + completeCount + ")", e);
		} finally {
			Log.info((Object) "Closing things after uploading...");
			try {
				if (out != null)
					out.close();
			} catch (Exception ignored) {
			}
			try {
				if (httpIn != null)
					httpIn.close();
			} catch (Exception ignored) {
			}
		}
	}


}
