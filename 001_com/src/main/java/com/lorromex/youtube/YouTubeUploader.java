/*
 * Holds the settings for one upload and starts or stops the thread that performs it. start stores
 * the arguments and launches UploadThread, which reads these fields; stop clears running and waits
 * for that thread to end.
 */
package com.lorromex.youtube;

import com.lorromex.UploadCallback;
import com.lorromex.common.ThreadUtils;

import java.io.File;

public class YouTubeUploader {
  String account;
  File file;
  String title;
  String description;
  String tags;
  String categoryId;
  String privacyStatus;
  UploadCallback callback;
  private Thread uploadThread;
  String videoId;
  /** Paths of caption tracks to add to the video once it is up; none when null. */
  java.util.List<String> captions;

  /**
   * Volatile because the caller's thread writes it while the upload thread and progress listener
   * read it.
   */
  volatile boolean running = false;
  public void setCaptions(java.util.List<String> captions) {
    this.captions = captions;
  }

  public String getVideoId() {
    return videoId;
  }

  /**
   * Clearing the flag before interrupting lets the upload thread treat the resulting exception as
   * a stop, not an error; the join makes stop block until the thread ends.
   */
  public void stop() {
    if (!running) return;
    running = false;
    uploadThread.interrupt();
    ThreadUtils.joinNamedThread(uploadThread, "Upload");
  }

  public void start(String account, String title, String description, String tags, String categoryId,
                    String privacyStatus, File file, UploadCallback callback) {
    this.account = account;
    this.categoryId = categoryId;
    // A null privacyStatus leaves it to YouTube.
    this.privacyStatus = privacyStatus == null ? null : privacyStatus.toLowerCase();
    this.callback = callback;
    this.title = title;
    this.description = description;
    this.tags = tags;
    // Set before the thread starts, so the first progress check sees true.
    this.running = true;
    this.file = file;
    this.uploadThread = new UploadThread(this);
    this.uploadThread.start();
  }
}
