/*
 * Uploads a file or stream over HTTP, either in one request or in chunks, and reports percent
 * progress to a ProgressSink. start records the target and the file, sets the content type from an
 * flv or mp4 name ending, and launches a PreviewUploadThread. setMethod, setHeaders,
 * setRequestUploadUrl and setRequestHeaders store settings that uploadInChunks and sendRequest
 * read. uploadInChunks fills placeholders in the URL and may ask the server for the real URL or
 * for chunk parameters, then passes each chunk to sendRequest, which streams the bytes and returns
 * the response body. The volatile running flag, which stop clears, ends both the chunk loop and
 * the byte-copy loop.
 */
package com.lorromex.capture;

import com.lorromex.common.HttpUtil;
import com.lorromex.common.Log2;
import com.lorromex.common.ThreadUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileUploader
{
	/**
	 * Set true by start and false by stop; both upload loops poll it, and volatile makes a stop
	 * from another thread visible to them.
	 */
	volatile boolean running = false;
	String url;
	String fileName;
	String contentType;
	File file;
	BufferedImage image;
	ProgressSink progressListener;
	Map formFields;
	private List headers;
	private String method = "POST";
	private Thread uploadThread;
	private boolean requestUploadUrl;
	private Map requestHeaders;
	private boolean multipart;


	public void start(String url, String fileName, File file, ProgressSink progressListener)
	{
		this.url = url;
		running = true;
		this.file = file;
		this.progressListener = progressListener;
		this.fileName = fileName;
		// Any other file ending leaves contentType at its previous value.
		if (file.getName().endsWith("flv"))
		{
			contentType = "video/x-flv";
		}
		else if (file.getName().endsWith("mp4"))
		{
			contentType = "video/mp4";
		}

		// Every field is assigned before the thread starts, so the new thread sees those values.
		this.uploadThread = new PreviewUploadThread(this);
		uploadThread.start();
	}

	public void setMethod(String method)
	{
		this.method = method;
	}


	public void setMultipart(boolean multipart)
	{
		this.multipart = multipart;
	}


	public void setFormFields(Map formFields)
	{
		this.formFields = formFields;
	}

	public void setHeaders(List headers)
	{
		this.headers = headers;

	}

	public void setImage(BufferedImage image)
	{
		this.image = image;
	}


	public void setRequestUploadUrl(boolean requestUploadUrl)
	{
		this.requestUploadUrl = requestUploadUrl;
	}


	public void setRequestHeaders(Map requestHeaders)
	{
		this.requestHeaders = requestHeaders;
	}


	public void stop()
	{
		// A second stop, or a stop before start, does nothing; otherwise the flag is cleared
		// before ThreadUtils stops the thread, so the loops also wind down.
		if (!running)
		{
			return;
		}

		running = false;
		ThreadUtils.stopThread(uploadThread, "Upload");
	}


	/**
	 * Reused by every sendRequest call on this uploader; its 4000 bytes match the read cap in the
	 * copy loop.
	 */
	byte[] buffer = new byte[4000];


	final String uploadInChunks(String url, String fileName, StreamSource streamSource, long dataLen, String contentType, long doneSoFar, long chunkAmt)
	{
		// Placeholders are filled first; for example,
		// "x?n=UPLOAD_FILE_NAME&l=UPLOAD_CONTENT_LENGTH" with fileName "a.mp4" and dataLen 900
		// becomes "x?n=a.mp4&l=900", and a null content type becomes an empty string.
		url = url.replace("UPLOAD_FILE_NAME", fileName).replace("UPLOAD_CONTENT_TYPE", contentType != null ? contentType : "").replace("UPLOAD_CONTENT_LENGTH", String.valueOf(dataLen));

		url = url.replace("UPLOAD_METHOD", this.method);
		url = url.replace("JAVA_VERSION", System.getProperty("java.version"));

		Map headersMap = HttpUtil.parseHeaders(headers);

		for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) headersMap.entrySet())
		{
			Log2.info("Using upload header: " + entry.getKey() + ": " + entry.getValue());
		}

		String uploadResponse = null;

		int defaultChunkSize = 0;
		int defaultChunkStart = 0;
		String defaultChunkRequestUrl = null;

		// When enabled, the server's reply drives the upload: its first line is either a single
		// URL or comma-separated name=value chunk settings such as "chunkSize=1000, chunkStart=2,
		// chunkRequestUrl=U", and any further lines become the returned result.
		if (requestUploadUrl)
		{
			Log2.info("Requesting upload url from this url: " + url);
			String urlRequest = HttpUtil.fetchWithParams(url, headersMap, requestHeaders);
			urlRequest = urlRequest.trim();

			String[] urlAndResponseParts = urlRequest.split("\n", 2);
			if (urlAndResponseParts.length > 1)
			{
				// The first line holds the url or the chunk args, anything after that is returned as the result
				uploadResponse = urlAndResponseParts[1].trim();
			}

			String[] partsOfUrlRequest = urlAndResponseParts[0].split("\\s*,\\s*");

			// A first line without commas is taken as the upload URL itself; only two or more
			// comma-separated parts are parsed as chunk settings.
			if (partsOfUrlRequest.length > 1)
			{
				for (String argValue : partsOfUrlRequest)
				{
					String[] nameAndValue = argValue.split("\\s*=\\s*", 2);
					String name = nameAndValue[0];
					String value = nameAndValue[1];
					Log2.info("Got chunked upload arg: " + name + " = " + value);
					if (name.equalsIgnoreCase("chunkSize"))
					{
						defaultChunkSize = Integer.valueOf(value);
					}
					else if (name.equalsIgnoreCase("chunkStart"))
					{
						defaultChunkStart = Integer.valueOf(value);
					}
					else if (name.equalsIgnoreCase("chunkRequestUrl"))
					{
						defaultChunkRequestUrl = value;
					}
					else
					{
						Log2.warn("Ignoring chunk arg we don't expect: " + name + " (value: " + value + ")");
					}
				}
			}
			else
			{
				// It's not chunked and just one request
				Log2.info("Got this url to do upload: " + urlAndResponseParts[0]);
				url = urlAndResponseParts[0];
			}

		}

		RuntimeException lastUploadException = null;
		String finalResult = null;

		int attempt = 0;
		int currentChunk = defaultChunkStart;
		// Starting at chunkStart skips the earlier chunks: dataLen 2500, chunkSize 1000 and
		// chunkStart 2 leave 500 bytes, sent as one chunk from offset 2000. Without chunk settings
		// both values are 0, so all dataLen bytes go in one request, and a dataLen of 0 sends
		// nothing.
		long bytesRemaining = dataLen - (currentChunk * defaultChunkSize);
		while (running && bytesRemaining > 0)
		{
			long chunkByteAmt = defaultChunkSize > 0 ? Math.min(defaultChunkSize, bytesRemaining) : dataLen;

			if (defaultChunkRequestUrl != null)
			{
				// Each attempt asks for its own upload URL with CHUNK_ID and CHUNK_ATTEMPT filled
				// in, so a retry of chunk 3 after one failure asks with 3 and 1; an empty reply
				// ends the upload with the last failure as its cause.
				String chunkRequestUrl = defaultChunkRequestUrl.replace("CHUNK_ID", String.valueOf(currentChunk)).replace("CHUNK_ATTEMPT", String.valueOf(attempt));
				Log2.info(String.format("Requesting chunk upload url from: %s", chunkRequestUrl));
				url = HttpUtil.fetch(chunkRequestUrl, headersMap).trim();
				if (url == null || url.length() == 0)
				{
					throw new RuntimeException("Bailing on upload since request for chunk url returned empty for request: " + chunkRequestUrl, lastUploadException);
				}
			}
			else
			{
				// Without a chunk request URL, the first failure is final: the next pass throws
				// with that failure as its cause.
				if (attempt > 0)
				{
					throw new RuntimeException("Failed to upload: " + url, lastUploadException);
				}
			}

			try
			{
				// Each attempt asks streamSource for a new stream at the chunk's offset, dataLen -
				// bytesRemaining, so a retry sends the same byte range again.
				InputStream inputStream = streamSource.openStream((int) (dataLen - bytesRemaining));
				Log2.info(String.format("Uploading chunk: %d-%d; %d - %s", dataLen - bytesRemaining, dataLen - bytesRemaining + chunkByteAmt - 1, dataLen, url));
				// Only a successful send advances the counters and resets attempt; doneSoFar
				// carries on across chunks, so progress stays relative to chunkAmt.
				finalResult = sendRequest(url, headersMap, fileName, inputStream, dataLen - bytesRemaining, chunkByteAmt, dataLen, contentType, false, doneSoFar, chunkAmt);
				doneSoFar += chunkByteAmt;
				bytesRemaining -= chunkByteAmt;
				currentChunk++;
				attempt = 0;
			}
			catch (RuntimeException ex)
			{
				lastUploadException = ex;
				attempt++;
			}
		}

		// After a stop, null is returned even if some chunks were sent, and no done request is
		// made.
		if (!running)
		{
			Log2.info("Upload interrupted.");
			return null;
		}

		// After the last chunk, the chunk URL is fetched once more with CHUNK_ID "done" to mark
		// completion; its reply is ignored.
		if (defaultChunkRequestUrl != null)
		{
			String chunkRequestUrl = defaultChunkRequestUrl.replace("CHUNK_ID", "done").replace("CHUNK_ATTEMPT", "0");

			Log2.info(String.format("Requesting final chunk uploaded from: %s", chunkRequestUrl));
			HttpUtil.fetch(chunkRequestUrl, headersMap);
		}

		// A result given in the upload-URL reply takes precedence over the last chunk's response.
		if (uploadResponse != null)
		{
			finalResult = uploadResponse;
		}

		Log2.info("Done uploading with result: " + finalResult);
		return finalResult;
	}


	/**
	 * Sends one request whose body is dataLen bytes from inputStream, optionally wrapped in a
	 * single multipart part, and returns the response body as a string; IOExceptions are rethrown
	 * as RuntimeExceptions, and a non-2xx code throws HTTPResponseNot200Exception.
	 */
	private String sendRequest(String url, Map headers, String fileName, InputStream inputStream, long dataOffset, long dataLen, long dataTotal, String contentType, boolean isMultipart, long doneSoFar, long chunkAmt)
	{
		String multipartInfo = "none";
		try
		{
			OutputStream outputStream = null;
			InputStream responseInputStream = null;
			try
			{
				int multipartHeaderFooterLen = 0;
				byte[] multipartHeader = null;
				byte[] multipartFooter = null;

				if (isMultipart)
				{
					// The boundary is the current time in hex, and the part's filename carries the
					// byte range and the total; for example, offset 2000 with 500 of 2500 bytes
					// gives "a.mp4;2000-2499;2500".
					String boundary = String.format("----------------%x", System.currentTimeMillis());
					String multipartFormat = "--%s\r\n" + "Content-Disposition: file; filename=\"%s;%d-%d;%d\"\r\n" + "Content-Type: %s\r\n" + "Content-Transfer-Encoding: binary\r\n\r\n";

					String strHeader = String.format(multipartFormat, boundary, fileName, dataOffset, dataOffset + dataLen - 1, dataTotal, contentType);
					String strFooter = String.format("\r\n--%s--\r\n", boundary);

					multipartHeader = strHeader.getBytes();
					multipartFooter = strFooter.getBytes();

					// Change this post data content type since we're just sending one file (i.e. chunk).
					contentType = String.format("multipart/form-data; boundary=%s", boundary);

					multipartInfo = "";
					multipartInfo += "multipart header: " + strHeader + "\n";
					multipartInfo += "multipart footer: " + strFooter + "\n";
					multipartInfo += "multipart contenttype: " + contentType;

					multipartHeaderFooterLen += multipartHeader.length + multipartFooter.length;
				}

				// Fixed-length streaming sends the body without buffering it, and its length must
				// be exact: the chunk bytes plus the multipart header and footer.
				URLConnection connection = (new URL(url)).openConnection(HttpUtil.getProxy(url));
				((HttpURLConnection) connection).setFixedLengthStreamingMode((int) dataLen + multipartHeaderFooterLen);

				((HttpURLConnection) connection).setRequestMethod(this.method);

				connection.setDoOutput(true);
				if (contentType != null)
				{
					connection.addRequestProperty("Content-Type", contentType);
				}
				// Caller headers are added after Content-Type with addRequestProperty, so a header
				// with the same name adds a second value instead of replacing the first.
				for (Map.Entry<String, String> header : (Set<Map.Entry<String, String>>) headers.entrySet())
				{
					connection.addRequestProperty(header.getKey(), header.getValue());
				}
				connection.connect();

				outputStream = connection.getOutputStream();


				if (multipartHeader != null)
				{
					outputStream.write(multipartHeader);
				}
				// i counts the bytes still owed for this chunk; each read is capped at 4000, the
				// buffer size, and each write is flushed before progress is reported.
				int i = (int) dataLen;
				while (true)
				{
					if (!running)
					{
						break;
					}
					if (i <= 0)
					{
						break;
					}

					int bytesReadThisTime = inputStream.read(buffer, 0, Math.min(i, 4000));
					// An early end of stream stops the copy with fewer than dataLen bytes written.
					if (bytesReadThisTime == -1)
					{
						break;
					}
					outputStream.write(buffer, 0, bytesReadThisTime);
					outputStream.flush();
					doneSoFar += bytesReadThisTime;
					i -= bytesReadThisTime;
					// The percentage is of chunkAmt, not of this chunk: doneSoFar 1500 with
					// chunkAmt 2500 reports 60.
					int doneAsPercent = (int) (doneSoFar * 100 / chunkAmt);
					progressListener.onProgress(doneAsPercent);
				}
				// A stop during the copy returns null without reading any response; the finally
				// block still closes the streams.
				if (!running)
				{
					Log2.info("Upload interrupted.");
					return null;
				}

				if (multipartFooter != null)
				{
					outputStream.write(multipartFooter);
				}

				// Closing the output ends the request body before the response code is read.
				outputStream.close();

				int intResponseCode = ((HttpURLConnection) connection).getResponseCode();

				// HttpURLConnection gives -1 when it can't find a valid status code; that case
				// throws with code 0.
				if (intResponseCode == -1)
				{
					throw new UploadScreencast.HTTPResponseNot200Exception("Failed to get http response code for url: " + url + "(multipartinfo:" + multipartInfo + ")", 0);
				}

				if (intResponseCode < 200 || intResponseCode >= 300)
				{
					Log2.warn("Upload http response doesn't look good: " + intResponseCode + " (urlStr: " + url + ")");
				}

				// Codes below 400 read the normal stream and higher codes read the error stream;
				// when the error stream is null, the normal stream is tried, and for these codes
				// that can throw an IOException.
				if (intResponseCode < 400)
				{
					responseInputStream = connection.getInputStream();
				}
				else
				{
					responseInputStream = ((HttpURLConnection) connection).getErrorStream();
				}

				if (responseInputStream == null)
				{
					responseInputStream = connection.getInputStream();
				}

				String strResponse = "";
				if (responseInputStream != null)
				{
					ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
					byte[] arrBuf = new byte[1000];
					int responseContentLength = responseInputStream.read(arrBuf);
					while (responseContentLength != -1)
					{
						responseBytes.write(arrBuf, 0, responseContentLength);
						responseContentLength = responseInputStream.read(arrBuf);
					}
					// The body is decoded with the platform default charset.
					strResponse = new String(responseBytes.toByteArray());
				}


				// The body is read before this check, so the message for a failing code carries
				// the server's reply.
				if (intResponseCode < 200 || intResponseCode >= 300)
				{
					throw new UploadScreencast.HTTPResponseNot200Exception("Failed to put to url: " + url + " (response code: " + intResponseCode + " response: " + strResponse + ")", intResponseCode);
				}

				return strResponse;
			}
			finally
			{
				Log2.info("Closing things after uploading...");
				try
				{
					if (outputStream != null)
					{
						outputStream.close();
					}
				}
				catch (IOException e)
				{
					// Close failures are logged only while the upload is running; after a stop
					// they are dropped.
					if (running)
					{
						Log2.error("Getting exception while closing output.", e);
					}
				}
				if (responseInputStream != null)
				{
					responseInputStream.close();
				}
			}

		}
		catch (IOException e)
		{
			// Any I/O failure, including one from the closes in finally, is rethrown unchecked
			// with the sizes and multipart details, so uploadInChunks counts it as a failed
			// attempt.
			Log2.exception(e);
			throw new RuntimeException("Failed to upload to: " + url + " (len=" + dataLen + ", type=" + contentType + ", currentCount=" + doneSoFar + ", completeCount=" + chunkAmt + "multipartinfo=" + multipartInfo + ")", e);
		}
	}
}
