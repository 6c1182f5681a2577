/*
 * Uploads one local video file to the signed-in user's YouTube account on its own thread. run gets
 * OAuth credentials for the task's account, fills a GData VideoEntry with title, categories,
 * keywords, description and privacy, and inserts it, making up to three attempts that are counted
 * in attempts. It then takes the video id from the returned entry, adds each caption file and, for
 * unlisted uploads, changes the status through the YouTube Data API client. The local file is
 * deleted only after every step has passed, and task.callback is told the outcome on every exit.
 */
package com.lorromex.youtube;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Caption;
import com.google.api.services.youtube.model.CaptionSnippet;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoStatus;
import com.google.gdata.client.youtube.YouTubeService;
import com.google.gdata.data.media.MediaFileSource;
import com.google.gdata.data.media.mediarss.MediaCategory;
import com.google.gdata.data.media.mediarss.MediaDescription;
import com.google.gdata.data.media.mediarss.MediaKeywords;
import com.google.gdata.data.media.mediarss.MediaTitle;
import com.google.gdata.data.youtube.VideoEntry;
import com.google.gdata.data.youtube.YouTubeMediaGroup;
import com.google.gdata.data.youtube.YtPublicationState;
import com.google.gdata.util.AuthenticationException;
import com.lorromex.CaptionTrack;
import com.lorromex.Captions;
import com.lorromex.ErrorReporter;
import com.lorromex.common.Log;
import com.lorromex.oauth.GoogleDataOAuthManager;

import java.io.ByteArrayOutputStream;
import java.net.HttpRetryException;
import java.net.URL;
import java.util.Arrays;

/**
 * Uploads one video in the background. The finally block reports the outcome to the callback
 * on every exit path, including the early returns.
 */
class YouTubeUploadThread extends Thread
{
    /**
     * Carries the account, file, metadata, captions, running flag and callback, and receives the
     * resulting videoId.
     */
    final YouTubeUploader task;

    YouTubeUploadThread(YouTubeUploader task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        // Set true only at the last step, so every early return and every exception reports false
        // in finally.
        boolean success = false;
        // This first value covers failures before sign-in. It is reset before the upload, so the
        // reported time measures from there on.
        long start = System.currentTimeMillis();

        try
        {
            // Authenticate the user
            YouTubeService service = new YouTubeService("Capture-Studio");

            // The upload goes to the signed-in Google account; without one it stops here.
            if (task.account == null)
            {
                try
                {
                    // Thrown and caught at once so the error is logged the same way; the return
                    // leaves success false.
                    throw new AuthenticationException("No YouTube account to upload to.");
                }
                catch (AuthenticationException ex)
                {
                    Log.error(ex);
                    return;
                }
            }
            else
            {
                try
                {
                    // Any failure to get or apply the credential is logged and ends the run
                    // without an upload.
                    service.setOAuth2Credentials(credential());
                }
                catch (Exception ex)
                {
                    Log.error(ex);
                    return;
                }
            }

            start = System.currentTimeMillis();
            VideoEntry newEntry = new VideoEntry();
            YouTubeMediaGroup mediaGroup = newEntry.getOrCreateMediaGroup();
            mediaGroup.setTitle(new MediaTitle());
            mediaGroup.getTitle().setPlainTextContent(task.title);
            mediaGroup.addCategory(new MediaCategory("http://gdata.youtube.com/schemas/2007/categories.cat", task.categoryId));
            mediaGroup.setKeywords(new MediaKeywords());
            // A fixed keyword comes first, followed by each comma-separated tag with surrounding
            // spaces trimmed: "a , b,c" gives a, b and c. An empty tags string adds one empty
            // keyword.
            mediaGroup.getKeywords().addKeyword("Screencast-O-Matic.com");
            
            for (String keyword : task.tags.split("\\s*,\\s*"))
                mediaGroup.getKeywords().addKeyword(keyword);

            mediaGroup.setDescription(new MediaDescription());
            mediaGroup.getDescription().setPlainTextContent(task.description);
            // Anything but public uploads as private. Unlisted also triggers the makePublic call
            // below.
            mediaGroup.setPrivate(!task.privacyStatus.equals("public"));
            mediaGroup.addCategory(new MediaCategory("http://gdata.youtube.com/schemas/2007/developertags.cat", "screencast-o-matic"));

            // Makes up to three tries with no pause between them. A success clears lastError and
            // stops the loop; otherwise the last exception is rethrown to the outer catch.
            int MAX_RETRIES = 3;
            Exception lastError = null;
            VideoEntry createdEntry = null;

            for (int i = 0; i < MAX_RETRIES; i++)
            {
                try
                {
                    createdEntry = uploadVideo(service, newEntry);
                    lastError = null;
                    break;
                }
                catch (Exception ex)
                {
                    Log.error("Got exception while uploading. ", ex);
                    lastError = ex;
                }
            }

            if (lastError != null)
                throw lastError;

            if (createdEntry == null)
                throw new RuntimeException("Got NULL create entry so something didn't go right with upload.");

            // 99 marks the file transfer as complete while captions and status remain.
            task.callback.onProgress(99);

            String videoId = createdEntry.getId();
            // The last colon-separated piece of the id is the video id:
            // "tag:youtube.com,2008:video:abc123" gives "abc123".
            String[] parts = videoId.split(":");

            task.videoId = parts[parts.length - 1];

            Log.info("Video id: " + task.videoId + " (" + videoId + ")");

            // Caption files are converted and added in order. An exception from one skips the rest
            // and all later steps, leaving the uploaded video in place and success false.
            if (task.captions != null && !task.captions.isEmpty())
            {
                for (String captionPath : task.captions)
                {
                    Log.info("Uploading captions from: " + captionPath);
                    addCaptions(task.videoId,
                            CaptionTrack.getTrackName(captionPath),
                            CaptionTrack.getTrackLanguage(captionPath),
                            captionPath);
                }

                Log.info("Done uploading captions.");
            }

            if (task.privacyStatus.equals("unlisted"))
            {
                // Failures here are ignored, so the video stays private and the run can still
                // succeed.
                try {
                    Log.info("Marking video as unlisted since we're told to do so.");
                    makePublic(task.videoId);
                }
                catch (Exception ex) {}
            }

            // A rejected or failed draft ends the run with success false and keeps the local file;
            // a draft that is still processing carries on.
            if (createdEntry.isDraft())
            {
                Log.info("Video is not live");
                YtPublicationState pubState = createdEntry.getPublicationState();

                if (pubState.getState() == YtPublicationState.State.PROCESSING)
                    Log.info("Video is still being processed.");

                else if (pubState.getState() == YtPublicationState.State.REJECTED)
                {
                    System.out.print("Video has been rejected because: ");
                    Log.info(pubState.getDescription());
                    System.out.print("For help visit: ");
                    Log.info(pubState.getHelpUrl());
                    return;
                }

                else if (pubState.getState() == YtPublicationState.State.FAILED)
                {
                    System.out.print("Video failed uploading because: ");
                    Log.info(pubState.getDescription());
                    System.out.print("For help visit: ");
                    Log.info(pubState.getHelpUrl());
                    return;
                }
            }

            // The file is removed only here, and a failed delete is not treated as an error.
            if (task.file.delete())
                Log.info("Removed encoded file after successful youtube upload.");

            success = true;
        }
        catch (Throwable ex)
        {
            // Errors are reported and logged only while the task is running and not for
            // InterruptedException; any failure while building or sending the report is swallowed.
            if (task.running && !(ex instanceof InterruptedException))
            {
                try
                {
                    String errorDetails = "YouTube Upload Failed.";
                    errorDetails += "\n\nTitle: " + task.title;
                    errorDetails += "\n\nDesc: " + task.description;
                    errorDetails += "\n\nTags: " + task.tags;
                    errorDetails += "\n\nTook: " + (((System.currentTimeMillis() - start) / 1000)) + " sec";
                    errorDetails += "\n\nUpload Length: " + task.file.length() + " bytes";
                    // Counts upload calls, including the one that failed last.
                    errorDetails += "\n\nRetry Attempts: " + attempts;

                    // A redirect target is added for HttpRetryException.
                    if (ex instanceof HttpRetryException)
                        errorDetails += "\n\nRedirected to: " + ((HttpRetryException)ex).getLocation();
                    
                    ErrorReporter.report(ex, errorDetails);
                }   // try
                catch (Exception ex2){}

                Log.error("Failed to upload to youtube:", ex);
            }   // if
        }
        finally
        {
            // Runs on every exit, including the early returns and rethrown upload errors.
            task.callback.onFinished(success);
        }   // finally
    }

    /** Where new videos go; the setting "app.youtubeUploadsUrl" can name another address. */
    private static final String UPLOADS_URL = System.getProperty("app.youtubeUploadsUrl",
            "https://uploads.gdata.youtube.com/feeds/api/users/default/uploads");
    /**
     * Incremented by each uploadVideo call.
     */
    private int attempts;

    private Credential credential() throws Exception
    {
        // Looked up on each call for the task's account, with the YouTube scope.
        return GoogleDataOAuthManager.getInstance(GoogleDataOAuthManager.Scope.youtube).getCredential(task.account);
    }

    private YouTube youtube() throws Exception
    {
        // Builds a new client on each call, which fetches the credential again.
        return new YouTube.Builder(GoogleDataOAuthManager.HTTP_TRANSPORT, GoogleDataOAuthManager.JSON_FACTORY,
                credential()).setApplicationName("Capture-Studio").build();
    }

    /** Sends the file with the entry's details; each call counts as one attempt. */
    private VideoEntry uploadVideo(YouTubeService service, VideoEntry entry) throws Exception
    {
        // Counted before the insert, so a try that throws still counts.
        attempts++;
        entry.setMediaSource(new MediaFileSource(task.file, "video/mp4"));
        // Sends the file as video/mp4 to UPLOADS_URL and returns the entry the service created.
        return service.insert(new URL(UPLOADS_URL), entry);
    }

    /** Adds the caption track kept at path to the video, under its name and language. */
    private void addCaptions(String videoId, String name, String language, String path) throws Exception
    {
        // The track is written as SRT into memory and sent as the caption body, with a snippet
        // naming the video, track name and language.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new CaptionTrack(path).writeTo(Captions.Format.srt, out);
        Caption caption = new Caption().setSnippet(
                new CaptionSnippet().setVideoId(videoId).setName(name).setLanguage(language));
        youtube().captions().insert(Arrays.asList("snippet"), caption,
                new ByteArrayContent("application/octet-stream", out.toByteArray())).execute();
    }

    /** Makes the video unlisted: seen only by those given its link. */
    private void makePublic(String videoId) throws Exception
    {
        // Only the status part is sent in this update, and it sets the privacy status to unlisted.
        Video video = new Video().setId(videoId).setStatus(new VideoStatus().setPrivacyStatus("unlisted"));
        youtube().videos().update(Arrays.asList("status"), video).execute();
    }
}
