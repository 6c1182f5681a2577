package com.lorromex.youtube;

import com.google.gdata.client.uploader.ResumableHttpFileUploader;
import com.google.gdata.client.youtube.YouTubeService;
import com.google.gdata.data.media.mediarss.MediaCategory;
import com.google.gdata.data.media.mediarss.MediaDescription;
import com.google.gdata.data.media.mediarss.MediaKeywords;
import com.google.gdata.data.media.mediarss.MediaTitle;
import com.google.gdata.data.youtube.VideoEntry;
import com.google.gdata.data.youtube.YouTubeMediaGroup;
import com.google.gdata.data.youtube.YtPublicationState;
import com.google.gdata.util.AuthenticationException;
import com.lorromex.CaptionTrack;
import com.lorromex.ErrorReporter;
import com.lorromex.common.Log;

import java.net.HttpRetryException;

/**
 * Uploads one video in the background. The finally block reports the outcome to progressListener
 * on every exit path, including the early returns.
 */
class YouTubeUploadThread extends Thread
{
    final YouTubeUploader task;

    YouTubeUploadThread(YouTubeUploader task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        boolean success = false;
        long start = System.currentTimeMillis();

        try
        {
            // Authenticate the user
            YouTubeService service = task.createService();

            // When description holds the marker "SOM+YT+OAUTH", title is passed to
            // applyOAuthCredentials. Otherwise title and description are passed to
            // setUserCredentials as the two credential values.
            if ( ! task.description.equals("SOM+YT+OAUTH"))
            {
                try
                {
                    service.setUserCredentials(task.title, task.description);
                }
                catch (AuthenticationException ex)
                {
                    Log.error(ex);
                    task.progressListener.onFinished(false);
                    return;
                }
            }
            else
            {
                try
                {
                    YouTubeUploader.applyOAuthCredentials(service, task.title);
                }
                catch (Exception ex)
                {
                    Log.error(ex);
                    task.progressListener.onFinished(false);
                    return;
                }
            }

            // Reset so the "Took" time in an error report leaves out authentication.
            start = System.currentTimeMillis();
            VideoEntry newEntry = new VideoEntry();
            YouTubeMediaGroup mediaGroup = newEntry.getOrCreateMediaGroup();
            mediaGroup.setTitle(new MediaTitle());
            mediaGroup.getTitle().setPlainTextContent(task.metadata.getTitle());
            mediaGroup.addCategory(new MediaCategory("http://gdata.youtube.com/schemas/2007/categories.cat", task.tags));
            mediaGroup.setKeywords(new MediaKeywords());
            mediaGroup.getKeywords().addKeyword("Screencast-O-Matic.com");
            
            // Splits on commas and drops the whitespace around them, e.g. "a , b,c" gives "a",
            // "b", "c". An empty tag string still adds one empty keyword.
            for (String keyword : task.metadata.getTags().split("\\s*,\\s*"))
                mediaGroup.getKeywords().addKeyword(keyword);

            mediaGroup.setDescription(new MediaDescription());
            mediaGroup.getDescription().setPlainTextContent(task.metadata.getDescription());
            // Any categoryId above zero uploads as private. A categoryId of 2 also triggers the
            // makePublic call below.
            mediaGroup.setPrivate(task.categoryId > 0);
            mediaGroup.addCategory(new MediaCategory("http://gdata.youtube.com/schemas/2007/developertags.cat", "screencast-o-matic"));

            int MAX_RETRIES = 3;
            Exception lastError = null;
            VideoEntry createdEntry = null;

            // Up to three attempts. A success clears lastError, so only a failure on the final
            // attempt is thrown.
            for (int i = 0; i < MAX_RETRIES; i++)
            {
                try
                {
                    createdEntry = task.uploadVideo(service, newEntry);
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

            task.progressListener.onProgress(99);

            String videoId = createdEntry.getId();
            // The last colon-separated segment becomes the video id, e.g. "a:b:video:xyz" gives
            // "xyz". Captions and makePublic use it.
            String[] parts = videoId.split(":");

            task.account = parts[parts.length - 1];

            Log.info("Video id: " + task.account + " (" + videoId + ")");

            if (task.captions != null && !task.captions.isEmpty())
            {
                for (String captionPath : task.captions)
                {
                    Log.info("Uploading captions from: " + captionPath);
                    task.addCaptions(service, task.account,
                            CaptionTrack.getTrackName(captionPath),
                            CaptionTrack.getTrackLanguage(captionPath),
                            captionPath);
                }

                Log.info("Done uploading captions.");
            }

            // Any failure here is ignored and does not fail the upload.
            if (task.categoryId == 2)
            {
                try {
                    Log.info("Marking video as unlisted since we're told to do so.");
                    task.makePublic(service, task.account);
                }
                catch (Exception ex) {}
            }

            // A rejected or failed draft returns with success still false and the encoded file
            // kept. A draft that is still processing counts as success.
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

            // Only reached after a usable upload. A failed delete is ignored.
            if (task.file.delete())
                Log.info("Removed encoded file after successful youtube upload.");

            success = true;
        }
        catch (Throwable ex)
        {
            // A stopped task or an interrupted thread sends no report. onFinished(false) still
            // runs from the finally block.
            if (task.running && !(ex instanceof InterruptedException))
            {
                try
                {
                    String errorDetails = "YouTube Upload Failed.";
                    errorDetails += "\n\nTitle: " + task.metadata.getTitle();
                    errorDetails += "\n\nDesc: " + task.metadata.getDescription();
                    errorDetails += "\n\nTags: " + task.metadata.getTags();
                    errorDetails += "\n\nTook: " + (((System.currentTimeMillis() - start) / 1000)) + " sec";
                    errorDetails += "\n\nProgress: " + task.lastPercent + "%";
                    errorDetails += "\n\nUpload Length: " + task.file.length() + " bytes";
                    errorDetails += "\n\nRetry Attempts: " + task.attempts;
                    errorDetails += "\n\nClient Error: " + task.message;

                    // When the uploader recorded a client error, that error replaces the reported
                    // exception. A redirect target is added for HttpRetryException.
                    if (ResumableHttpFileUploader.ClientErrorException != null)
                    {
                        if (ResumableHttpFileUploader.ClientErrorException instanceof HttpRetryException)
                            errorDetails += "\n\nRedirected to: " + ((HttpRetryException)ResumableHttpFileUploader.ClientErrorException).getLocation();

                        ex = ResumableHttpFileUploader.ClientErrorException;
                    }
                    
                    ErrorReporter.report(ex, errorDetails);
                }   // try
                catch (Exception ex2){}

                Log.error("Failed to upload to youtube:", ex);
            }   // if
        }
        finally
        {
            task.progressListener.onFinished(success);
        }   // finally
    }
}
