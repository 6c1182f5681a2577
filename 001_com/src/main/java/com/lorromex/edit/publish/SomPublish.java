/*
 * Upload publisher for the site's own screencast service. SomUploadTask builds a SomUploader from
 * these fields and creates the screencast. On success, SomUploadCallback calls resetState, which
 * posts the sharing settings to the site's ready endpoint and sets the result link. fetchUrl waits
 * on this object for that link, and updateTitle sends a new title to a running uploader; both use
 * the same lock as the upload start.
 */
package com.lorromex.edit.publish;

import com.lorromex.BadSessionException;
import com.lorromex.FFmpegEncoder;
import com.lorromex.UploadTarget;
import com.lorromex.SomUploader;
import com.lorromex.common.AppConstants;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.HashUtil;
import com.lorromex.common.Logger3;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.encoder.Encoder;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.userdata.LocationObject;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SomPublish extends UploadPublisher {

  String screencastId;

  String description;

  String scCode;

  String customUser;

  String recordingId;

  String session;
  
  /**
   * When non-empty, it is sent only as a hash of itself joined with the share URL.
   */
  String password;

  SOM.SOMChannel channel;

  SomUploader somUploader;

  SOM.Searchable searchable;

  Map extraParams;
  
  List tags;

  protected SomPublish(String displayName, FFmpegEncoder.Quality quality, String shareKey,
      PublishType type, EditorDisplayProperties properties, LocationObject source, long projectId,
      TimeSpan span) {
    super(displayName, quality, shareKey, type, properties, source, projectId, span);
  }

  public void updateTitle(String newTitle) {
    // fileName changes even when no upload is running, so a later upload uses the new title. The
    // lock is the same one SomUploadTask holds while creating somUploader.
    fileName = newTitle;
    synchronized (this) {
      if (somUploader != null) {
        somUploader.postAsync(screencastId, newTitle);
      }
    }
  }

  /**
   * The link of the upload, once the site has marked it ready (resetState). Waits for it; a publish
   * that ends without one throws.
   */
  public String fetchUrl() throws InterruptedException {
    synchronized (this) {
      // Wakes every 500 ms to recheck videoId, so it does not depend on a notify. A done state
      // other than none with no link yet ends the wait with an exception.
      while (videoId == null) {
        if (getDoneState() != com.lorromex.editor.EditorTask.DoneState.none) {
          throw new IllegalStateException("Publish ended without a link.");
        }
        wait(500);
      }
    }
    return getUrl();
  }

  @Override protected String getFolderName() {
    // SOM.noChannel is reported as "None".
    return channel != SOM.noChannel ? channel.name : "None";
  }

  /**
   * Scales down to the preferred width and keeps the aspect ratio. Sizes at or under that width
   * come back unchanged. If the preferred width is 640, then 1000x503 gives 640x321, and the odd
   * height is raised to 322.
   */
  @Override protected Dimension getRecordSize() {
    int realDesired = AppConstants.preferredWidth(true);
    if (recordSize.width <= realDesired) {
      return recordSize;
    }
    Dimension dim =
        new Dimension(realDesired, realDesired * recordSize.height / recordSize.width);
    if (dim.height % 2 != 0) {
      dim.height += 1;
    }
    Logger3.info((Object) ("SOM upload will resize: " + recordSize + " -> " + dim));
    return dim;
  }

  @Override protected Encoder createEncoder() {
    // Assumes the base encoder is an FFmpegEncoder. Fast start lets playback begin before the
    // whole file has downloaded.
    FFmpegEncoder encoder = (FFmpegEncoder) super.createEncoder();
    encoder.setFastStart(true);
    encoder.setWebCompatible(true);
    // The site takes the thumbnail sheets the encode writes (SomUploadTask sends them).
    encoder.setThumbsEnabled(true);
    return encoder;
  }

  @Override protected UploadTarget createUploader() {
    return new SomUploadTask(this);
  }

  /**
   * Empty because the link is set in resetState, which SomUploadCallback runs when the upload
   * succeeds.
   */
  @Override protected void finishUpload() {
  }

  /**
   * Share code of the finished upload; it is null until resetState succeeds.
   */
  @Override public String getExtraInfo() {
    return scCode;
  }

  /**
   * Posts the upload's settings to /screencast/ready and builds the watch link from the reply. It
   * needs somUploader, searchable and channel to be set, and it always sends noteable and
   * commentable as 0.
   */
  final void resetState() {
    String pwHash = "";
    if (password != null && password.length() > 0) {
      pwHash = HashUtil.hash(password + somUploader.getShareUrl());
    }
    Map params = new HashMap();
    params.put("session", session);
    params.put("sc", somUploader.getShareUrl());
    params.put("pw", pwHash);
    params.put("searchable", String.valueOf(searchable.getValue()));
    params.put("noteable", "0");
    params.put("commentable", "0");
    params.put("ua", AppConstants.systemInfo);
    if (customUser != null && customUser.length() > 0) {
      params.put("cu", customUser);
    }
    // A channel with a null id sends no channel parameter.
    if (channel.id != null) {
      String realid = channel.id;
      Logger3.info((Object) ("Adding channel: " + channel.name));
      params.put("channel", realid);
    }
    if (recordingId != null) {
      Logger3.info((Object) ("Found recording id to mark as ready: " + recordingId));
      params.put("recording", recordingId);
    } else {
      Logger3.info((Object) "No recording id to mark as ready.");
    }
    Map headers = new HashMap();
    String response = DownloadUrl.fetch(AppConstants.siteUrl + "/screencast/ready", headers,
        params);
    Logger3.info((Object) ("Got ready result: " + response));
    // The reply is a single key/value object; keep only the unquoted value.
    String videoUrl = response.split(":", 2)[1].replace("\"", "").replace("}", "");
    String rawUrl = null;
    // An empty value keeps the default watch link. A value containing "session" throws
    // BadSessionException, and any other value that is neither a path nor http throws a
    // RuntimeException.
    if (videoUrl.length() > 0) {
      if (videoUrl.startsWith("/") || videoUrl.startsWith("http")) {
        rawUrl = videoUrl;
      } else if (videoUrl.contains("session")) {
        Logger3.warn("Failed to send ready request for screencast: " + videoUrl);
        throw new BadSessionException();
      } else {
        throw new RuntimeException("Failed to mark ready: " + videoUrl);
      }
    }
    // The default link is siteUrl/watch/<share code>. A relative reply such as /abc becomes
    // siteUrl/u/abc, and an http reply is used as it is.
    String completeUrl = AppConstants.siteUrl + "/watch/" + somUploader.getShareUrl();
    if (rawUrl != null) {
      if (rawUrl.startsWith("/")) {
        completeUrl = AppConstants.siteUrl + "/u" + rawUrl;
      } else {
        completeUrl = rawUrl;
      }
    }
    // These are set only after every check has passed. A failed ready call therefore leaves
    // videoId null, and fetchUrl keeps waiting until the done state changes.
    scCode = somUploader.getShareUrl();
    videoId = completeUrl;
    publishTitle = getPublishName();
  }
}
