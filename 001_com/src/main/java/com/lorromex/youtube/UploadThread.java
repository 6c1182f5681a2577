/*
 * Performs one YouTube upload on its own thread, using the fields that YouTubeUploader.start
 * stored. It builds an authorized client, fills in the video metadata, streams the file in
 * resumable chunks, and reads the returned status. A rejection or failure is recorded in
 * ErrorStore; success deletes the local file and reports 100 percent. Exceptions are sorted into
 * auth, quota or generic failures unless a stop was requested. Whatever happens, the callback's
 * onFinished receives the outcome exactly once.
 */
package com.lorromex.youtube;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.TokenResponseException;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.InputStreamContent;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatus;
import com.lorromex.common.ErrorStore;
import com.lorromex.common.Logger3;
import com.lorromex.oauth.GoogleDataOAuthManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

class UploadThread extends Thread {
  final YouTubeUploader uploader;

  UploadThread(YouTubeUploader youTubeUploader) {
    this.uploader = youTubeUploader;
  }

  public void run() {
    boolean success = false;
    System.currentTimeMillis();
    try {
      Logger3.info("Starting YouTube upload:");
      Logger3.info("Account: " + this.uploader.account);
      Logger3.info("Title: " + this.uploader.title);
      Logger3.info("Description: " + this.uploader.description);
      Logger3.info("Tags: " + this.uploader.tags);
      Logger3.info("Category: " + this.uploader.categoryId);
      Logger3.info("Privacty: " + this.uploader.privacyStatus);

      // Wrap our data oauth manager in a YouTube compatible versions
      Credential credential = GoogleDataOAuthManager.getInstance(GoogleDataOAuthManager.Scope.youtube)
              .getCredential(this.uploader.account);
      CredentialInitializer credentialInitializer = new CredentialInitializer(this, credential);
      // The root URL comes from the app.youtubeApiUrl system property when it is set, otherwise
      // from the library default.
      YouTube youtube = new YouTube.Builder(GoogleDataOAuthManager.HTTP_TRANSPORT,
              GoogleDataOAuthManager.JSON_FACTORY, credentialInitializer).setApplicationName(
              "Capture-Studio").setRootUrl(System.getProperty("app.youtubeApiUrl", YouTube.DEFAULT_ROOT_URL)).build();

      Video video = new Video();

      VideoStatus status = new VideoStatus();
      status.setPrivacyStatus(this.uploader.privacyStatus);
      video.setStatus(status);

      // We set a majority of the metadata with the VideoSnippet object.
      VideoSnippet snippet = new VideoSnippet();

      // Set video title and description
      snippet.setTitle(this.uploader.title);
      // Null or empty descriptions are left unset, so the snippet carries no description field.
      if (this.uploader.description != null && this.uploader.description.length() > 0) {
        snippet.setDescription(this.uploader.description);
      }

      snippet.setCategoryId(this.uploader.categoryId);

      // Set keywords
      String tags = this.uploader.tags;
      if (tags != null && tags.length() > 0) {
        // Splits on commas and trims the whitespace around them: "a , b,c" gives [a, b, c], but
        // spaces at the very start or end of the whole string stay, and trailing empty tokens are
        // dropped.
        String[] tokens = tags.split("\\s*,\\s*");
        List<String> tagsList = Arrays.asList(tokens);
        snippet.setTags(tagsList);
      }

      // Add the completed snippet object to the video resource.
      video.setSnippet(snippet);

      Video returnedVideo = null;
      // The stream is opened before the try, so a missing file throws straight to the outer catch
      // and there is nothing to close.
      FileInputStream inputStream = new FileInputStream(uploader.file);
      try {
        InputStreamContent mediaContent = new InputStreamContent("video/mp4", inputStream);
        // A known length lets the uploader report progress as a fraction for the listener.
        mediaContent.setLength(this.uploader.file.length());
        // Insert the video. The command sends three arguments. The first
        // specifies which information the API request is setting and which
        // information the API response should return. The second argument
        // is the video resource that contains metadata about the new video.
        // The third argument is the actual video content.
        YouTube.Videos.Insert offlineVideoInsert =
                youtube.videos().insert(java.util.Arrays.asList("snippet", "statistics", "status"), video, mediaContent);

        // Set the upload type and add event listener.
        MediaHttpUploader uploader = offlineVideoInsert.getMediaHttpUploader();
        // With direct upload off, the media goes in resumable chunks instead of one request.
        uploader.setDirectUploadEnabled(false);

        // The smallest chunk size makes progress callbacks, and the stop check inside them, run as
        // often as possible.
        uploader.setChunkSize(MediaHttpUploader.MINIMUM_CHUNK_SIZE);

        // Listen for progress changes so we can provide feedback back to the UI.
        UploadProgressListener listener = new UploadProgressListener(this);
        uploader.setProgressListener(listener);
        // Call the API and upload the video.
        returnedVideo = offlineVideoInsert.execute();
      }finally {
        try {
          inputStream.close();
        }catch(IOException ex) {
          Logger3.warn("Failed to close input stream for upload.");
        }
      }

      // Print data about the newly inserted video from the API response.
      if (returnedVideo != null) {
        String videoId = returnedVideo.getId();
        // Keeps only the text after the last colon: "a:b:c" becomes "c", and an id without a colon
        // is kept whole.
        String[] tokens = videoId.split(":");
        this.uploader.videoId = tokens[tokens.length - 1];
        Logger3.info("Video id: " + this.uploader.videoId + " (" + videoId + ")");

        VideoStatus returnedStatus = returnedVideo.getStatus();

        String rejectionReason;
        // A rejected or failed upload stores an error code built from the server's reason and
        // leaves success false.
        if (returnedStatus.getUploadStatus().equals("rejected")) {
          rejectionReason = returnedStatus.getRejectionReason();
          ErrorStore.setError("YouTubeRejected." + rejectionReason);
        } else if (returnedStatus.getUploadStatus().equals("failed")) {
          rejectionReason = returnedStatus.getFailureReason();
          ErrorStore.setError("YouTubeFailed." + rejectionReason);
        } else {
          // The encoded file is removed only on this success path; a failed delete is silent.
          if (this.uploader.file.delete()) {
            Logger3.info("Removed encoded file after successful youtube upload.");
          }
          this.uploader.callback.onProgress(100);
          success = true;
        }
      } else {
        // Sent to the catch below, where it is logged as a generic failure.
        throw new RuntimeException("Got NULL create entry so something didn't go right with upload.");
      }
    } catch (Throwable exception) {
      // When stop() has cleared running, any exception is taken as the result of the stop;
      // returning here still runs the finally block, which reports false.
      if (!this.uploader.running) {
        Logger3.info("Upload is stopped so ignoring exception.");
        return;
      }

      if (exception instanceof HttpResponseException) {
        HttpResponseException httpResponseException = (HttpResponseException) exception;

        // A 401 status or a failed token exchange is recorded as an auth error.
        if (httpResponseException.getStatusCode() == 401 ||
                exception instanceof TokenResponseException) {
          // Auth failed.
          ErrorStore.setError("YouTubeAuthFailed");
        } else if (exception instanceof GoogleJsonResponseException) {
          GoogleJsonResponseException e = (GoogleJsonResponseException) exception;
          // Only a 403 whose first error reason is quotaExceeded gets its own code; other failures
          // are just logged.
          if (e.getDetails() != null && e.getDetails().getCode() == 403) {
            final List<GoogleJsonError.ErrorInfo> info = e.getDetails().getErrors();
            if (!info.isEmpty() && info.get(0).getReason().equals("quotaExceeded")) {
              ErrorStore.setError("YouTubeQuotaExceeded");
            }
          }
        }
      }
      Logger3.error("Failed to upload to youtube:", exception);
    } finally {
      // Runs on every exit, including a stop, so the callback always learns whether the upload
      // succeeded.
      this.uploader.callback.onFinished(success);
    }
  }
}
