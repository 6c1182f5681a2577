/*
 * Checks a video file's formats, rejects unsupported ones, then imports the file into a temp
 * directory and returns its duration and frame size. importFile reads a VideoInfo from the file.
 * If the video, or the audio when isComplete is true, is not supported, it reports the failed
 * import with a reason key and throws ImportInvalidException. Otherwise it calls
 * importVideoResized with the given progress listener.
 */
package com.lorromex.editor;

import com.lorromex.FileVideoUtils;
import com.lorromex.FileVideoUtils.TrackType;
import com.lorromex.MediaInfo;
import com.lorromex.VideoInfo;
import com.lorromex.common.AppConstants;
import com.lorromex.common.LocalizedStrings;
import com.lorromex.common.Logger3;
import com.lorromex.common.ProgressListener;
import com.lorromex.common.TmpDir;
import com.lorromex.userdata.LocationObject.ImportInvalidException;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;

public class VideoImporter {
  private TmpDir tmpDir;
  private String name;
  private File file;
  private LocalizedStrings callback;
  /**
   * Used only in the log line.
   */
  private int frameRate = AppConstants.frameRate;

  public VideoImporter(LocalizedStrings callback, TmpDir tmpDir, String name, File file) {
    this.tmpDir = tmpDir;
    this.name = name;
    this.file = file;
    this.callback = callback;
  }

  /**
   * Use this method to import a video file and get back the {@link MediaInfo}.
   */
  public MediaInfo importFile(ProgressListener callback) throws IOException {
    // Stays null and is passed as-is to reportImport and importVideoResized.
    Dimension size = null;
    VideoInfo info = FileVideoUtils.readVideoInfo(file);
    Logger3.info("Testing to see if we support these formats: video=" + info.getPath() + " audio=" + info.getName());
    if (!FileVideoUtils.isSupportedVideo(info)) {
      // A failed import is reported, tagged with its reason key, before the exception is thrown.
      FileVideoUtils.reportImport(file, false, TrackType.importVideo, size, "unsupportedVideoType", "true");
      throw new ImportInvalidException("videofile.unsupported.videotype");
    }
    // The audio check runs only when isComplete is true, which is also the value logged as
    // hasAudio.
    if (info.isComplete() && !FileVideoUtils.isSupportedAudio(info)) {
      FileVideoUtils.reportImport(file, false, TrackType.importVideo, size, "unsupportedAudioType", "true");
      throw new ImportInvalidException("videofile.unsupported.audiotype");
    }
    Dimension videoSize = info.getSize();
    // The code takes getStartTime as the duration in milliseconds.
    long durationMS = info.getStartTime();
    boolean hasAudio = info.isComplete();
    Logger3.info("Importing video - durationMS: " + durationMS + " size: " + videoSize + " hasAudio: " + hasAudio + " fr: " + frameRate);
    // Progress goes to the listener passed to importFile, not to the LocalizedStrings field.
    FileVideoUtils.importVideoResized(file, tmpDir, name, size, TrackType.importVideo, callback);
    // Only the duration and frame size are set on the result.
    MediaInfo imported = new MediaInfo();
    imported.durationMs = durationMS;
    imported.frameSize = videoSize;
    return imported;
  }
}
