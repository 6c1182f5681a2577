/*
 * Uploads content from an UploadStreamSource to an HTTP endpoint on a background thread, either in
 * one request or in server-directed chunks with retries. start() records the target and starts an
 * UploadTask with this object; stop() clears the volatile running flag and joins that thread.
 * Every chunk and copy loop checks the flag, so an interrupted upload returns null. uploadChunks
 * fills placeholders in the URL template, can ask the server for the real URL or for chunk
 * settings, and then calls sendRequest once per chunk. sendRequest streams the bytes and reports
 * percent progress to the listener.
 */
package com.lorromex.capture;

import com.lorromex.common.DownloadUrl;
import com.lorromex.common.Logger3;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.UniqueIdGenerator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class UploadScreencast {

    /**
     * Of these settings, uploadChunks and sendRequest read only method, headers, requestParams,
     * requestUploadUrl, running and progressListener; the rest are kept on the object that start()
     * hands to UploadTask.
     */
    String url;
    BufferedImage image;
    File file;
    String fieldName;
    String contentType;
    Map formData;
    UploadCallback progressListener;
    /**
     * stop() clears this from another thread; the loops read it between chunks and between buffer
     * reads, so it must stay volatile.
     */
    volatile boolean running = false;
    private String method = "POST";
    private List headers;
    private Map requestParams;
    private boolean requestUploadUrl;

    private Thread uploadThread;

    /**
     * Plain uploads send the file under the field name "Image".
     */
    public void upload(String url, File file, UploadCallback progressListener) {
        start(url, "Image", file, progressListener);
    }

    public void start(String url, String fieldName, File file, UploadCallback progressListener) {
        this.url = url;
        running = true;
        this.file = file;
        this.progressListener = progressListener;
        this.fieldName = fieldName;
        // Only names ending in flv or mp4 set a type; any other name keeps the previous
        // contentType, which starts as null.
        if (file.getName().endsWith("flv")) {
            contentType = "video/x-flv";
        } else if (file.getName().endsWith("mp4")) {
            contentType = "video/mp4";
        }
        // The thread is stored before it starts so that stop() has it to join.
        uploadThread = new UploadTask(this);
        uploadThread.start();
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setFormData(Map formData) {
        this.formData = formData;
    }

    public void setHeaders(List headers) {
        this.headers = headers;
    }

    public void setImage(BufferedImage im) {
        this.image = im;
    }

    public void setRequestUploadUrl(boolean requestUploadUrl) {
        this.requestUploadUrl = requestUploadUrl;
    }

    public void setRequestParams(Map map) {
        this.requestParams = map;
    }

    /**
     * Returns at once when no upload is running; otherwise it clears running so the loops exit,
     * then waits for the upload thread through ThreadUtils.
     */
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        ThreadUtils.joinNamedThread(uploadThread, "Upload");
    }

    /**
     * This copy buffer is shared by each sendRequest on this instance, so a single read moves at
     * most 4000 bytes.
     */
    byte buffer[] = new byte[4000];

    /**
     * Returns the last response body, the second line of the upload-URL reply when one was given,
     * or null when stopped. currentCount and completeCount only scale the progress percentages.
     */
    final String uploadChunks(String urlTemplate, String uploadName, UploadStreamSource source, long contentLen, String contentType, long currentCount, long completeCount) {
        // Placeholders are plain text replacements: a null contentType becomes an empty string,
        // and JAVA_VERSION takes the running JVM's version.
        String urlStr = urlTemplate.replace("UPLOAD_FILE_NAME", uploadName);
        urlStr = urlStr.replace("UPLOAD_CONTENT_TYPE", contentType != null ? contentType : "");
        urlStr = urlStr.replace("UPLOAD_CONTENT_LENGTH", String.valueOf(contentLen));
        urlStr = urlStr.replace("UPLOAD_METHOD", method);
        urlStr = urlStr.replace("JAVA_VERSION", System.getProperty("java.version"));

        Map finalHeaders = DownloadUrl.toHeaderMap(this.headers);
        for (Map.Entry<String, String> entry : ((Map<String, String>) finalHeaders).entrySet()) {
            Logger3.debug("Using upload header: " + entry.getKey() + ": " + entry.getValue());
        }

        int chunkSize = 0;
        int chunkId = 0;
        int retryId = 0;
        String chunkRequestUrlTemplate = null;
        String callbackStr = null;
        long uploadBytesRemaining = contentLen;

        // The reply is trimmed and split at its first newline. Line one holds either the upload
        // URL or comma-separated key=value chunk args, and any remainder becomes the value
        // returned at the end.
        if (requestUploadUrl) {
            Logger3.debug("Requesting upload url from this url: " + urlStr);
            {
                String reply = DownloadUrl.fetch(urlStr, finalHeaders, requestParams);
                reply = reply.trim();
                String[] aStr = reply.split("\n", 2);
                if (aStr.length > 1) {
                    callbackStr = aStr[1].trim();
                }
                String[] chunkArgsAr = aStr[0].split("\\s*,\\s*");
                // Only a first line with two or more comma-separated items counts as chunk args; a
                // single item is used as the upload URL.
                if (chunkArgsAr.length > 1) {
                    for (String eachChunkArg : chunkArgsAr) {
                        String[] keyvalue = eachChunkArg.split("\\s*=\\s*", 2);
                        String key = keyvalue[0];
                        // Each arg must contain '=', since keyvalue[1] is read, and chunkSize and
                        // chunkStart must parse as ints.
                        String value = keyvalue[1];
                        Logger3.debug("Got chunked upload arg: " + key + " = " + value);
                        if (key.equalsIgnoreCase("chunkSize")) {
                            chunkSize = Integer.valueOf(value);
                        } else if (key.equalsIgnoreCase("chunkStart")) {
                            chunkId = Integer.valueOf(value);
                        } else if (key.equalsIgnoreCase("chunkRequestUrl")) {
                            chunkRequestUrlTemplate = value;
                        } else {
                            Logger3.warn("Ignoring chunk arg we don't expect: " + key + " (value: " + value + ")");
                        }
                    }

                    // chunkStart counts whole chunks already on the server. For example,
                    // contentLen 10000, chunkSize 4000 and chunkStart 1 leave 6000 bytes, sent
                    // from offset 4000.
                    uploadBytesRemaining = contentLen - (chunkId * chunkSize);

                } else {
                    //not in chunked upload mode.
                    Logger3.debug("Got this url to do upload: " + aStr[0]);
                    urlStr = aStr[0];
                }

            }
        }

        // Holds the most recent failed attempt so that a later bail-out can carry it as the cause.
        RuntimeException uploadEx = null;

        String returnStr = null;
        // Runs until every byte is sent or stop() clears running; with contentLen 0 it never runs,
        // and returnStr stays null.
        while (running && (uploadBytesRemaining > 0)) {

            // Without a chunk size the whole content goes in one request. With chunkSize 4000 and
            // 6000 bytes left, the chunks are 4000 and then 2000.
            long curChunkSize = contentLen;
            if (chunkSize > 0) {
                curChunkSize = Math.min(chunkSize, uploadBytesRemaining);
            }

            if (chunkRequestUrlTemplate != null) {
                // Each attempt asks for a fresh URL. A retry of chunk 1 after one failure asks
                // with CHUNK_ID 1 and CHUNK_ATTEMPT 1; an empty answer ends the upload.
                String chunkRequestUrl = chunkRequestUrlTemplate.replace("CHUNK_ID", String.valueOf(chunkId));
                chunkRequestUrl = chunkRequestUrl.replace("CHUNK_ATTEMPT", String.valueOf(retryId));
                Logger3.debug(String.format("Requesting chunk upload url from: %s", chunkRequestUrl));
                urlStr = DownloadUrl.fetch(chunkRequestUrl, finalHeaders);
                urlStr = urlStr.trim();
                if (urlStr == null || urlStr.length() == 0) {
                    throw new RuntimeException("Bailing on upload since request for chunk url returned empty for request: " + chunkRequestUrl, uploadEx);
                }
            } else if (retryId > 0) {
                //not a chunked upload, so a failed attempt is not retried
                throw new RuntimeException("Failed to upload: " + urlStr, uploadEx);
            }
            try {
                // Opens the source at the first unsent byte, which equals the number of bytes
                // already sent.
                InputStream is = source.openStream((int) (contentLen - uploadBytesRemaining));
                Logger3.debug(String.format("Uploading chunk: %d-%d; %d - %s",
                        (contentLen - uploadBytesRemaining),
                        (contentLen - uploadBytesRemaining) + curChunkSize - 1,
                        contentLen,
                        urlStr));
                // doMultipart is false here, so the chunk is the raw body. sendRequest gets
                // currentCount by value, so the running total is advanced here only after success.
                returnStr = sendRequest(urlStr, finalHeaders, uploadName, is,
                        contentLen - uploadBytesRemaining, curChunkSize, contentLen, contentType, false, currentCount, completeCount);
                currentCount += curChunkSize;
                uploadBytesRemaining = uploadBytesRemaining - curChunkSize;
                //a successful update.
                retryId = 0;
                chunkId++;

            } catch (RuntimeException e) {
                //try the same chunk.
                retryId++;
                // offset, chunkId and currentCount stay unchanged, so the next pass resends the
                // whole chunk, and progress falls back to its start.
                uploadEx = e;
            }
        }
        // A stopped upload returns null without sending the final "done" request.
        if (!running) {
            Logger3.debug("Upload interrupted.");
            return null;
        }

        // Chunked uploads end with one request whose CHUNK_ID is "done" and whose CHUNK_ATTEMPT is
        // 0; its answer is ignored.
        if (chunkRequestUrlTemplate != null) {
            String chunkRequestUrl = chunkRequestUrlTemplate.replace("CHUNK_ID", "done");
            chunkRequestUrl = chunkRequestUrl.replace("CHUNK_ATTEMPT", "0");
            Logger3.debug(String.format("Requesting final chunk uploaded from: %s", chunkRequestUrl));
            DownloadUrl.fetch(chunkRequestUrl, finalHeaders);
        }
        if (callbackStr != null) {
            returnStr = callbackStr;
        }
        Logger3.debug("Done uploading with result: " + returnStr);
        return returnStr;
    }

    /**
     * Sends one request whose body is curChunkSize bytes from is, optionally wrapped in a
     * multipart envelope, and returns the response body. Any IOException, including a status
     * outside 200-299, leaves as a RuntimeException wrapping it, which uploadChunks treats as a
     * failed attempt; a stop during the copy returns null.
     */
    private String sendRequest(String urlStr, Map reqHeaders, String filename, InputStream is,
                               long offset, long curChunkSize, long contentLen, String contentType, boolean doMultipart,
                               long currentCount, long completeCount) {

        HttpURLConnection connection = null;
        String responseStr = "none";
        String multiPartDebugInfo = "none";
        try {
            OutputStream os = null;
            InputStream es = null;
            try {

                String multipartStart = null;
                String multipartEndStr = null;
                byte multipartStartBytes[] = null;
                byte multipartEndBytes[] = null;
                int bytesInHeaderAndFooter = 0;

                //optionally wrap the chunk in a multipart body
                if (doMultipart) {
                    // The part's filename carries the name, the byte range and the total: offset
                    // 4000 with 2000 bytes of 10000 gives "name;4000-5999;10000".
                    final String boundary = String.format("----------------%x", UniqueIdGenerator.nextId());
                    multipartStart = String.format("--%s\r\n" +
                            "Content-Disposition: file; filename=\"%s;%d-%d;%d\"\r\n" +
                            "Content-Type: %s\r\n" +
                            "Content-Transfer-Encoding: binary\r\n\r\n",
                            boundary, filename, offset, offset + curChunkSize - 1, contentLen, contentType);
                    multipartEndStr = String.format("\r\n--%s--\r\n", boundary);
                    multipartStartBytes = multipartStart.getBytes();
                    multipartEndBytes = multipartEndStr.getBytes();
                    contentType = String.format("multipart/form-data; boundary=%s", boundary);
                    multiPartDebugInfo = "";
                    multiPartDebugInfo += "multipart header: " + multipartStart + "\n";
                    multiPartDebugInfo += "multipart footer: " + multipartEndStr + "\n";
                    multiPartDebugInfo += "multipart contenttype: " + contentType;
                    // The envelope bytes are counted so that the declared body length includes
                    // them.
                    bytesInHeaderAndFooter += multipartStartBytes.length + multipartEndBytes.length;

                }
                URL url = new URL(urlStr);
                Proxy proxy = DownloadUrl.getProxy(urlStr);
                connection = (HttpURLConnection) url.openConnection(proxy);

                // Fixed-length streaming sends the body without buffering it, and exactly this
                // many bytes must be written: the chunk plus any multipart header and footer.
                connection.setFixedLengthStreamingMode((int) curChunkSize + bytesInHeaderAndFooter);

                connection.setRequestMethod(this.method);
                connection.setDoOutput(true);
                // The multipart type with its boundary replaces the file's type when wrapping is
                // on; a null type sends no Content-Type header.
                if (contentType != null) {
                    connection.addRequestProperty("Content-Type", contentType);
                }
                for (Map.Entry<String, String> entry : ((Map<String, String>) reqHeaders).entrySet()) {
                    connection.addRequestProperty(entry.getKey(), entry.getValue());
                }

                connection.connect();

                os = connection.getOutputStream();

                if (multipartStartBytes != null) {
                    os.write(multipartStartBytes);
                }

                int bytes = 0;

                int bytesLeft = (int) curChunkSize;
                // Reads never go past the chunk's end. Progress is a percent of completeCount
                // after each write: 6000 of 10000 reports 60.
                while (running && (bytesLeft > 0) && (bytes = is.read(buffer, 0, Math.min(bytesLeft, buffer.length))) != -1) {
                    os.write(buffer, 0, bytes);
                    os.flush();
                    currentCount += bytes;
                    bytesLeft -= bytes;
                    this.progressListener.onProgress((int) (currentCount * 100 / completeCount));
                }
                // Returning here still runs the finally block, which closes both streams.
                if (!running) {
                    Logger3.debug("Upload interrupted.");
                    return null;
                }

                if (multipartEndBytes != null) {
                    os.write(multipartEndBytes);
                }
                os.close();

                // A -1 code means no valid HTTP status was read; it is reported with code 0.
                int code = connection.getResponseCode();
                if (code == -1) {
                    throw new HTTPResponseNot200Exception("Failed to get http response code for url: " +
                            urlStr + "(multipartinfo:" + multiPartDebugInfo + ")", 0);
                }
                // A non-2xx body is still read below so that it can appear in the error message.
                if (code < 200 || code >= 300) {
                    Logger3.warn("Upload http response doesn't look good: " + code + " (urlStr: " + urlStr + ")");
                }
                // Codes below 400, including 3xx, read the normal stream; others read the error
                // stream, falling back to the input stream when the connection gives no error
                // body.
                if (code < 400) {
                    es = connection.getInputStream();
                } else {
                    es = connection.getErrorStream();
                }

                if (es == null) {
                    es = connection.getInputStream();
                }

                // The body text is built read by read with the platform default charset; with no
                // body it stays an empty string.
                responseStr = "";
                if (es != null) {
                    byte[] resBuf = new byte[1000];
                    while ((bytes = es.read(resBuf)) != -1) {
                        String neededString = new String(resBuf, 0, bytes);
                        responseStr += neededString;
                    }
                }
                if (code < 200 || code >= 300) {
                    // This exception is an IOException, so the catch below wraps it, and the
                    // status code is reachable only as the cause.
                    throw new HTTPResponseNot200Exception("Failed to put to url: " + urlStr + " (response code: " + code + " response: " + responseStr + ")", code);
                }
                return responseStr;
            } finally {
                // os is closed again here for paths that leave before the earlier close. A failure
                // closing it is logged only while running, while an error closing es reaches the
                // catch below.
                Logger3.debug("Closing things after uploading...");
                try {
                    if (os != null) os.close();
                } catch (IOException ioe) {
                    if (running) {
                        Logger3.error("Getting exception while closing output.", ioe);
                    }
                }
                if (es != null) es.close();

            }
        } catch (IOException uee) {
            Logger3.error(uee);
            throw new RuntimeException("Failed to upload to: " + urlStr +
                    " (len=" + curChunkSize + ", type=" + contentType + ", currentCount=" + currentCount + ", completeCount=" + completeCount + "multipartinfo=" + multiPartDebugInfo + ")", uee);
        }
    }

    /**
     * An upload answered with a status that is not a success; the status is kept for callers
     * (0 when none was received).
     */
    public static class HTTPResponseNot200Exception extends java.io.IOException {
        private final int responseCode;

        public HTTPResponseNot200Exception(String message, int responseCode) {
            super(message);
            this.responseCode = responseCode;
        }

        public int getResponseCode() {
            return responseCode;
        }
    }
}
