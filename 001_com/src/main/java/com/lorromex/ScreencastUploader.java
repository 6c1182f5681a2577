/*
 * Creates a screencast record on the site by posting its details as a form, then uploads the media
 * with HTTP PUTs to the URLs the server sends back. createScreencast splits the reply into the
 * share URL, the id, the upload URLs, the caption ids and the thumbnail URLs, then hands the
 * uploader to an upload task thread. Captions and thumbnails must be set before createScreencast,
 * because their counts decide how the reply is sliced. For screenshots, the image is first written
 * to a temp JPEG on another thread, since the posted encoded size is taken from that file. The
 * volatile active flag is shared with the upload loop, and stopUpload clears it to cancel.
 */
package com.lorromex;

import com.lorromex.common.AppConstants;
import com.lorromex.common.DownloadUrl;
import com.lorromex.modify.ModCaptions;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScreencastUploader {

    static float thumbScale = 0.5f;
    /**
     * JPEG quality used by ScreenshotRenderTask when it writes the screenshot file.
     */
    static float imageQuality = 0.90f;
    /**
     * Volatile because the upload loop reads it on the upload thread while stopUpload clears it
     * from another thread.
     */
    volatile boolean active = false;
    private Thread uploadThread;
    File uploadFile;
    UploadCallback progressListener;

    String screencastId;
    String[] uploadUrls;
    String[] captionIds;
    String[] thumbnailUrls;
    String shareUrl;
    BufferedImage screenshot;
    List captions;
    ChannelInfo channelInfo;
    boolean proFlag;
    /**
     * Defaults to an empty list so createScreencast can take its size even when setThumbnails is
     * never called.
     */
    List thumbnails = Collections.EMPTY_LIST;
    /** The site as it is now: LoginLauncher may point AppConstants.siteUrl at another one after start. */
    private static String baseUrl() { return AppConstants.siteUrl; }
    private Map extraParams;
    /**
     * Single-thread executor for asynchronous requests.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Set only by uploadScreenshotNow; it makes postCreateDetails send et=2.
     */
    private boolean isScreenshot;
    /**
     * Written by ScreenshotRenderTask; its length is the encoded size when no upload file is
     * given, and ScreenshotReadyCallback deletes it.
     */
    File tmpScreenshotFile;

    /*
     Reusable buffer for writing upload bytes.
     */
    byte[] buffer = new byte[4000];

    public void setCaptions(List captions) {
        // Null becomes an empty list because createScreencast and postCreateDetails call size and
        // iterator on it.
        this.captions = captions == null ? Collections.EMPTY_LIST : captions;
    }

    public void setScreenshot(BufferedImage screenshot) {
        this.screenshot = screenshot;
    }

    public void setThumbnails(List thumbnails) {
        this.thumbnails = thumbnails == null ? Collections.EMPTY_LIST : thumbnails;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public void setProFlag(boolean proFlag) {
        this.proFlag = proFlag;
    }

    public void setExtraParams(Map extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * Renders the screenshot to a JPEG file on a background thread and then uploads it.
     */
    public void uploadScreenshot(final String session, final String title, final int searchable, final String password, final BufferedImage screenshot, final long duration, final UploadListener listener) {

        // Returns at once; success or failure is reported only through the listener, from the
        // render thread.
        com.lorromex.common.ThreadUtils.startThread("buildScreenshotForUpload", new ScreenshotRenderTask(this, screenshot, session, title, searchable, password, duration, listener));

    }

    /**
     * Requires the screenshot file to be written; posts the details and starts the upload thread.
     */
    public void uploadScreenshotNow(String session, String title, int searchable, String password, final BufferedImage screenshot, final long duration, UploadListener listener) {
        // Captions and thumbnails are cleared so the server reply holds only the share URL, the id
        // and the upload URLs; the null upload file makes the encoded size come from
        // tmpScreenshotFile.
        this.isScreenshot = true;
        this.screenshot = screenshot;
        captions = Collections.EMPTY_LIST;
        thumbnails = Collections.EMPTY_LIST;
        Map empty = Collections.EMPTY_MAP;
        createScreencast(session, title, "", duration, new Dimension(screenshot.getWidth(), screenshot.getHeight()), empty, searchable, 0, false, "", null, new ScreenshotReadyCallback(this, listener, password, session, searchable));

    }

    public void createScreencast(
            String userSession,
            String title,
            String description,
            long totalDuration,
            Dimension resolution,
            Map keyframeMarkers,
            int searchable,
            Integer language,
            boolean proCreate,
            String password,
            File uploadFile,
            UploadCallback progressListener) {

        // When uploadFile is null, tmpScreenshotFile must already be written, or its length is
        // wrong.
        String[] result = postCreateDetails(title, description, totalDuration, resolution, keyframeMarkers, uploadFile != null ? uploadFile.length() : tmpScreenshotFile.length(), userSession, searchable, language, proCreate, password, channelInfo);
        int i = 0;
        this.shareUrl = result[i++];
        screencastId = result[i++];
        // The reply is ordered: share URL, id, upload URLs, caption ids, thumbnail URLs. For
        // example, 7 entries with 1 caption and 2 thumbnails give 7 - 2 - 1 - 2 = 2 upload URLs.
        int uploadLen = result.length - i - captions.size() - thumbnails.size();
        uploadUrls = new String[uploadLen];
        System.arraycopy(result, i, uploadUrls, 0, uploadUrls.length);
        i += uploadUrls.length;
        captionIds = new String[captions.size()];
        System.arraycopy(result, i, captionIds, 0, captionIds.length);
        i += captionIds.length;
        thumbnailUrls = new String[thumbnails.size()];
        System.arraycopy(result, i, thumbnailUrls, 0, thumbnailUrls.length);

        // Set before the thread starts, so the upload loop does not stop at its first check.
        active = true;
        this.uploadFile = uploadFile;
        this.progressListener = progressListener;
        uploadThread = new SomUploadTask(this);
        uploadThread.start();
    }

    public void postAsync(String session, String shareUrl) {
        // The one-thread executor runs these requests one at a time, in the order they were
        // submitted.
        executor.submit(new TitleUpdater(this, session, shareUrl));
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void stopUpload() {
        // Only the first call does any work. It waits for the upload thread to end, then shuts
        // down the executor, after which postAsync submissions are rejected.
        if (!active) return;
        active = false;

        com.lorromex.common.ThreadUtils.joinNamedThread(uploadThread, "Upload");
        executor.shutdownNow();
    }

    private void uploadStreamPublic(String url, InputStream inputStream, long byteLen, String contentType, long initialCount, long totalBytesToUpload, boolean gzip) {
        uploadStream(url, inputStream, byteLen, contentType, initialCount, totalBytesToUpload, gzip, true);
    }

    /**
     * Uploads the stream to the given url with an HTTP PUT, reporting progress to the listener.
     */
    final void uploadStream(String url, InputStream inputStream, long byteLen, String contentType, long initialCount, long totalBytesToUpload, boolean gzip, boolean isPublic) {
        long bytesRead = initialCount;
        OutputStream os = null;
        InputStream response = null;
        try {
            com.lorromex.common.Logger3.info("Starting upload: " + url + " (" + new Date() + ")");
            com.lorromex.common.Logger3.info("upload content length: " + byteLen);
            com.lorromex.common.Logger3.info("upload content type: " + contentType);
            com.lorromex.common.Logger3.info("upload gzip: " + gzip);
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection(DownloadUrl.getProxy(url));
            // The number of bytes written must equal byteLen exactly, or HttpURLConnection fails
            // the request.
            con.setFixedLengthStreamingMode(byteLen);
            con.setRequestMethod("PUT");
            con.setDoOutput(true);
            if (contentType != null) {
                con.addRequestProperty("Content-Type", contentType);
            }
            if (isPublic) {
                con.addRequestProperty("x-amz-acl", "public-read");
            }
            if (gzip) {
                con.addRequestProperty("Content-encoding", "gzip");
            }
            con.addRequestProperty("Host", "s3.amazonaws.com");
            con.connect();
            os = con.getOutputStream();
            com.lorromex.common.Logger3.info("Starting write of upload (content-length: " + byteLen + ")");
            int readBytes;
            // active is checked before each block of up to 4000 bytes, so stopUpload stops the
            // upload partway. Progress counts from initialCount: with 1,000,000 already sent out
            // of 4,000,000, another 1,000,000 bytes reports 50.
            while (active && (readBytes = inputStream.read(buffer, 0, 4000)) != -1) {
                os.write(buffer, 0, readBytes);
                os.flush();
                bytesRead += readBytes;
                int percentComplete = (int) (bytesRead * 100L / totalBytesToUpload);
                progressListener.onProgress(percentComplete);
            }
            // On cancel the method returns without reading a response or throwing; only listeners
            // of type UploadCallbackWithCancel are told.
            if (!active) {
                com.lorromex.common.Logger3.info("Upload interrupted.");
                if (progressListener instanceof UploadCallbackWithCancel) {
                    ((UploadCallbackWithCancel) progressListener).onCancelled();
                }
                return;
            }
            com.lorromex.common.Logger3.info("Finished writing upload bytes getting response: " + new Date());

            //Close the upload stream and read the reply.
            os.close();
            // Set to null so the finally block does not close the stream a second time.
            os = null;
            com.lorromex.common.Logger3.info("Now checking response.");
            int status = con.getResponseCode();
            com.lorromex.common.Logger3.info("Got response:" + status);
            // -1 means the reply was not a valid HTTP response.
            if (status == -1) throw new RuntimeException("Failed to get http response code for url: " + url);

            // Statuses of 400 and above have their body read from the error stream, so the failure
            // message can include it.
            response = status < 400 ? con.getInputStream() : con.getErrorStream();
            StringBuilder responseData = new StringBuilder();
            if (response != null) {
                byte[] readBuffer = new byte[1000];
                int r;
                while ((r = response.read(readBuffer)) != -1) {
                    responseData.append(new String(readBuffer, 0, r));
                }
            }
            com.lorromex.common.Logger3.info("Got reply: " + responseData);
            // Only 200 counts as success; any other status, such as 201, throws after the body has
            // been logged.
            if (status != 200) {
                throw new RuntimeException("Failed to put to url: " + url + " (response: " + responseData + ")");
            }
            com.lorromex.common.Logger3.info("Done uploading.");
        } catch (Exception e) {
            com.lorromex.common.Logger3.exception(e);
            // Every failure, including the non-200 exception above, is rethrown wrapped, with the
            // byte counts reached so far.
            throw new RuntimeException("Failed to upload to: " + url + " (len=" + byteLen + ", type=" + contentType + ", currentCount=" + bytesRead + ", completeCount=" + totalBytesToUpload + ")", e);
        } finally {
            com.lorromex.common.Logger3.info("Closing things after uploading...");
            //Make sure upload stream is closed if something failed earlier.
            try {
                if (os != null) os.close();
            } catch (Exception ignore) {
            }
            try {
                if (response != null) response.close();
            } catch (Exception ignore) {
            }
        }
    }

    private String[] postCreateDetails(
            String title,
            String description,
            long duration,
            Dimension dimension,
            Map keyframeMarkers,
            long encodedSize,
            String userSession,
            int isSearchable,
            Integer lang,
            boolean proCreate,
            String shareUrlPassword,
            ChannelInfo channelInfo) {
        // The pro flag switches to a separate endpoint; the form fields stay the same.
        String url = baseUrl() + "/screencast/create";
        if (proCreate) {
            url = baseUrl() + "/screencast/pro_create.php";
        }
        FormPoster createFormPoster = new FormPoster(url);
        try {
            // A null password is sent as an empty string.
            createFormPoster.addParam("userSession", userSession.trim()).addParam("title", title).addParam("description", description).addParam("durationMS", duration).addParam("encodedSize", encodedSize).addParam("resolution", String.format("%dx%d", dimension.width, dimension.height)).addParam("searchable", String.valueOf(isSearchable)).addParam("language", lang).addParam("pw", shareUrlPassword != null ? shareUrlPassword : "");

            //Add any extra params registered for this upload.
            if (extraParams != null) {
                for (Iterator iterator = extraParams.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    createFormPoster.addParam((String) entry.getKey(), entry.getValue());
                }
            }

            //Now add in the keyframes.
            int kc = 0;
            // Keyframes are sent as framemark0, framemark1 and so on, in map iteration order. Each
            // key must be an Integer and each value a String, joined as "offset,data".
            for (Iterator iterator = keyframeMarkers.entrySet().iterator(); iterator.hasNext(); kc++) {
                Map.Entry entry = (Map.Entry) iterator.next();
                int offset = (Integer) entry.getKey();
                String data = (String) entry.getValue();
                createFormPoster.addParam("framemark" + kc, offset + "," + data);
            }

            //Add any captions we want to upload...
            if (captions != null) {
                int captionId = 0;
                // Captions are numbered captions0 onward in list order, each sent as
                // "languageCode,title"; the reply carries one caption id for each.
                for (Iterator it = captions.iterator(); it.hasNext(); captionId++) {
                    ModCaptions cap = (ModCaptions) it.next();
                    String name = cap.getTitle();
                    String captionLangCode = cap.getLanguageCode();
                    createFormPoster.addParam("captions" + captionId, captionLangCode + "," + name);
                }

            }

            if (channelInfo != null) {
                createFormPoster.addParam("channel", channelInfo.getChannel());
                createFormPoster.addParam("et", channelInfo.getEt());
            }

            // This et value is added after any channel et, so when a channel is set both values go
            // into the form.
            if (isScreenshot) {
                createFormPoster.addParam("et", 2);
            } else if (proFlag) {
                createFormPoster.addParam("et", 1);
            }

            //Tell the server how many thumbnails to expect.
            if (!thumbnails.isEmpty()) {
                createFormPoster.addParam("numthumbs", thumbnails.size());
            }

            String responseStr = createFormPoster.post().trim();
            // The session check runs before the prefix check, so a bad session raises
            // BadSessionException rather than a generic failure.
            if (responseStr.contains("No userid for userSession")) {
                throw new BadSessionException();
            }
            if (!responseStr.startsWith("UPS:")) {
                throw new RuntimeException("Failed to post: " + responseStr);
            }
            responseStr = responseStr.replace("UPS:", "");
            // The "UPS:" marker is removed and the rest split on commas; "UPS:a,b,c" gives [a, b,
            // c].
            return responseStr.split(",");
        } catch (Exception e) {
            //Don't bother wrapping bad sessions...
            if (e instanceof BadSessionException) {
                // Bad sessions are rethrown as they are and not reported; every other failure is
                // reported, then wrapped.
                throw (BadSessionException) e;
            }
            ErrorReporter.report(e);
            throw new RuntimeException("Failed to upload capture details for session: '" + userSession + "'", e);
        }
    }
}
