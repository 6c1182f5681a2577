/*
 * Sends one file as a multipart/form-data POST: a text part per form field, then a file part
 * streamed from the given InputStream in 4 KB chunks, then the closing boundary. The full body
 * length is computed before connecting so the connection can use fixed-length streaming, which
 * needs bytesLen to equal the exact number of bytes the stream yields. Progress is reported after
 * each chunk; a 2xx response body is returned, and any other code is thrown with that body in the
 * message.
 */
package com.lorromex.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * An uploader which can transmit large files as multiparts.
 */
public class MultipartUploader {

	/**
	 * fileKey becomes the file part's filename and dataKey its Content-Type; header keys and
	 * values must be Strings, while form field keys and values are written by their toString text.
	 * inputStream is read to its end but not closed here.
	 */
	public static String upload(String urlStr, Map headers, Map postDataHash,
	String fileKey, InputStream inputStream, int bytesLen, String dataKey,
	UploadProgressListener progressListener) throws IOException {

		HttpURLConnection urlConn = null;
		InputStream is = null;
		OutputStream os = null;
		try {

			int rc = -1;
			String response = null;

			// Standard boundary format, for posting data
			String boundary = String.format("----------------%x",
				UniqueIds.nextId());

			// Put the form values into the body
			String postDataStr = "";
			// Each form field becomes its own part, opened by the boundary line and carrying its
			// value as UTF-8 text.
			for (Object postKeyObj : postDataHash.entrySet()) {
				Map.Entry postDataEntry = (Map.Entry) postKeyObj;
				String postDataLine = String.format(
					"--%s\r\n" +
					"Content-Disposition: form-data; name=\"%s\"\r\n" +
					"Content-Type: text/plain; charset=UTF-8\r\n\r\n" +
					"%s\r\n",
					boundary, postDataEntry.getKey(), postDataEntry.getValue());
				postDataStr += postDataLine;
			}

			String mimeMultiPartPostHeaderStr =
				postDataStr +
				String.format(
				"--%s\r\n" +
				"Content-Disposition: file; filename=\"%s\"\r\n" +
				"Content-Type: %s\r\n" +
				"Content-Transfer-Encoding: binary\r\n\r\n",
				boundary, fileKey, dataKey);

			String mimeMultiPartPostFooterStr = String.format(
				"\r\n--%s--\r\n", boundary);

			// The header is encoded as UTF-8 so its byte length, which goes into contentLen,
			// matches the bytes written for non-ASCII field values.
			byte[] mimeMultiPartPostHeaderBytes =
				mimeMultiPartPostHeaderStr.getBytes("UTF-8");
			byte[] mimeMultiPartPostFooterBytes =
				mimeMultiPartPostFooterStr.getBytes();

			String mimeMultiPartContentTypeStr = String.format(
				"multipart/form-data; boundary=%s", boundary);

			// The http post content length for the entire multi-part message
			int contentLen = bytesLen + mimeMultiPartPostHeaderBytes.length +
				mimeMultiPartPostFooterBytes.length;

			// Extra details for upload error messages
			String multipartInfo = "";
			multipartInfo += "multipart header: " +
				mimeMultiPartPostHeaderStr + "\n";
			multipartInfo += "multipart footer: " +
				mimeMultiPartPostFooterStr + "\n";
			multipartInfo += "multipart contenttype: " +
				mimeMultiPartContentTypeStr;

			// Configure our connection and start uploading
			urlConn = (HttpURLConnection) new URL(urlStr).openConnection(
				DownloadUrl.getProxy(urlStr));
			// With fixed-length streaming the body is not buffered in memory, and writing more or
			// fewer than contentLen bytes makes the write or close fail with an IOException.
			urlConn.setFixedLengthStreamingMode(contentLen);
			urlConn.setRequestMethod("POST");
			urlConn.setDoOutput(true);

			// A content type is optional
			if (null != mimeMultiPartContentTypeStr) {
				urlConn.addRequestProperty("Content-Type",
					mimeMultiPartContentTypeStr);
			}

			// Put the headers onto the truck
			for (Object headerKeyObj : headers.entrySet()) {
				Map.Entry headerEntry = (Map.Entry) headerKeyObj;
				urlConn.addRequestProperty((String) headerEntry.getKey(),
					(String) headerEntry.getValue());
			}

			// Setup is all done, connect and start writing to the server.
			urlConn.connect();
			os = urlConn.getOutputStream();
			os.write(mimeMultiPartPostHeaderBytes);

			// Sent via smaller segments in order to be able to report adequate
			// status to the user.
			byte[] buf = new byte[4096];
			int len = -1;
			int lenPosted = 0;
			while (-1 != (len = inputStream.read(buf))) {

				os.write(buf, 0, len);
				os.flush();

				lenPosted += len;

				// The multiplication is done in long so lenPosted * 100 cannot overflow int, e.g.
				// 1,048,576 of 4,194,304 bytes reports 25.
				progressListener.onProgress((int) ((lenPosted * 100L) / bytesLen));
			}

			os.write(mimeMultiPartPostFooterBytes);
			os.close();

			rc = urlConn.getResponseCode();
			// getResponseCode gives -1 when the reply is not valid HTTP, so no status can be
			// judged.
			if (-1 == rc) {
				throw new RuntimeException(
					"Failed to get http response code for url: " + urlStr +
					"(multipartinfo:" + multipartInfo + ")");
			}

			// Non-2xx codes are only logged here; the exception is thrown after the body is read
			// so its message carries the server's response.
			if (200 > rc || 300 <= rc) {
				AppLog.warn("Upload http response doesn't look good: " + rc +
					" (urlStr: " + urlStr + ")");
			}

			// get response data
			if (rc < HttpURLConnection.HTTP_BAD_REQUEST) {
				is = urlConn.getInputStream();
			} else {
				is = urlConn.getErrorStream();
			}

			// getErrorStream returns null when the server sent no error body; getInputStream then
			// throws an IOException for codes of 400 and up.
			if (is == null) {
				is = urlConn.getInputStream();
			}

			response = "";
			if (is != null) {
				byte[] responseBuf = new byte[1000];
				ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
				int n = -1;
				while (-1 != (n = is.read(responseBuf))) {
					responseBytes.write(responseBuf, 0, n);
				}
				// Response bytes are decoded with the platform default charset.
				response = new String(responseBytes.toByteArray());
			}

			// for any non-2xx response, throw exception.
			if ((rc < HttpURLConnection.HTTP_OK) ||
				rc >= HttpURLConnection.HTTP_MULT_CHOICE) {
				throw new RuntimeException("Failed to put to url: " + urlStr +
					" (response code: " + rc + " response: " + response + ")");
			}

			return response;

		} finally {

			AppLog.info((Object) "Closing things after uploading...");
			try {
				if (os != null) os.close();
			} catch (IOException e) {
				AppLog.error("Getting exception while closing output.", e);
			}

			// An IOException from this close leaves the finally block and replaces any exception
			// already propagating.
			if (is != null) is.close();
		}
    }
}
