/*
 * Helpers for media held in a TmpDir, either as one file or as split parts read through
 * VideoFileParts. Probed VideoInfo is cached per tmp dir in a StateStore named "fvu", so a name is
 * probed only while no cached entry exists for it. An import first test-decodes the file when the
 * native library is available. It then either copies the file and computes replay gain, or
 * transcodes it: video frames go through the native decoder, a resizer and an H264 encoder on the
 * calling thread while audio transcodes on a thread of its own. Each import outcome is reported to
 * analytics unless the track type is none.
 */
package com.lorromex;

import com.lorromex.common.AppConstants;
import com.lorromex.common.Analytics;
import com.lorromex.common.FileUtils;
import com.lorromex.common.FormUtils;
import com.lorromex.common.FrameProcessor;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.common.ProgressListener;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.StateStore;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TmpDir;
import com.lorromex.common.TmpDir.VideoFileType;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.modify.ModSelections.Type;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileVideoUtils {
  /**
   * Holds one StateStore per TmpDir; no code here ever removes an entry.
   */
  private static Map	cacheByDir	= new ConcurrentHashMap();

  public static boolean	isSupportedVideo(VideoInfo info) {
    String videoName = info.getPath();
    if (videoName == null) {
      return false;
    }
    try {
      // The lowercased getPath value must equal a SupportedVideoTypes constant. Example: "H264"
      // becomes h264 and returns true, while "hevc" makes valueOf throw and returns false.
      FileVideoUtils.SupportedVideoTypes.valueOf(videoName.toLowerCase());
      return true;
    }
    catch (IllegalArgumentException e) {
      return false;
    }
  }

  public static boolean	isSupportedAudio(VideoInfo info) {
    String audioName = info.getName();
    if (audioName == null) {
      return false;
    }
    try {
      // Same test against SupportedAudioTypes using getName; for example "MP3" returns true.
      FileVideoUtils.SupportedAudioTypes.valueOf(audioName.toLowerCase());
      return true;
    }
    catch (IllegalArgumentException e) {
      return false;
    }
  }

  public static File	getMediaFile(TmpDir tmpDir, String name) {
    return tmpDir.getFileOfType(TmpDir.VideoFileType.any, name);
  }

  public static boolean	hasMedia(TmpDir tmpDir, String name) {
    // A single media file is checked first; only when it is missing are the split parts checked.
    if (getMediaFile(tmpDir, name).exists()) {
      return true;
    }
    VideoFileParts parts = new VideoFileParts(tmpDir, name);
    return parts.hasParts();
  }

  public static long getLastModified(TmpDir tmpDir, String name) {
    if (getMediaFile(tmpDir, name).exists()) {
      return getMediaFile(tmpDir, name).lastModified();
    }
    VideoFileParts parts = new VideoFileParts(tmpDir, name);
    if (!parts.hasParts()) {
      // Returns -1 when neither a single file nor any part exists; otherwise the time comes from
      // the single file or from the last part.
      return -1L;
    }
    File lastFile = ((VideoFileParts.Part) parts.getParts().last()).getFile();
    return lastFile.lastModified();
  }

  public static VideoInfo getVideoInfo(TmpDir tmpDir, String videoName) {
    StateStore store = (StateStore) cacheByDir.get(tmpDir);
    if (store == null) {
      store = new StateStore(tmpDir, "fvu");
      cacheByDir.put(tmpDir, store);
    }
    // Once cached, an entry is returned without probing again, even if the media changes later.
    VideoFileInfoCached cachedInfo = (VideoFileInfoCached) store.get(videoName);
    if (cachedInfo == null) {
      // The probe result is wrapped in VideoFileInfoCached and saved at once, so the cache
      // outlives this call.
      cachedInfo = new VideoFileInfoCached(probeVideoInfo(tmpDir, videoName));
      store.set(videoName, cachedInfo);
      store.save();
    }
    return cachedInfo;
  }

  private static VideoInfo probeVideoInfo(TmpDir tmpDir, String videoName) {
    if (getMediaFile(tmpDir, videoName).exists()) {
      return readVideoInfo(getMediaFile(tmpDir, videoName));
    }
    try {
      VideoFileParts parts = new VideoFileParts(tmpDir, videoName);
      long duration = parts.getTotalDuration();
      VideoInfo partOneInfo = readVideoInfo(((VideoFileParts.Part) parts.getParts().first()).getFile());
      // The info describes the first part, but FixedTimeMediaInfo replaces its duration with the
      // total duration of all parts.
      return new FixedTimeMediaInfo(partOneInfo, duration);
    }
    catch (RuntimeException e) {
      // RuntimeExceptions pass through unchanged; only checked exceptions are wrapped.
      throw e;
    }
    catch (Exception e) {
      throw new RuntimeException("Failed to get video info", e);
    }
  }

  public static VideoInfo readVideoInfo(final File videoFile) {
    try {
      return FFmpegMediaProbe.probe(videoFile);
    }
    catch (final RuntimeException e) {
      throw e;
    }
    catch (final Exception e) {
      throw new RuntimeException("Failed to get video info", e);
    }
  }

  public static boolean hasAudioTrack(TmpDir tmpDir, String videoName) {
    // hasMedia is checked first, so no probe runs for a name that has no media.
    return hasMedia(tmpDir, videoName) && getVideoInfo(tmpDir, videoName).isComplete();
  }

  public static boolean	mediaFileExists(TmpDir aFrom, String fromName) {
    return aFrom.getFileOfType(TmpDir.VideoFileType.any, fromName).exists();
  }

  public static void importVideo(final File source, final TmpDir destDir, final String destName, final ProgressListener monitor) throws IOException {
    // Without a target size this is a plain copy, and TrackType.none means no analytics event is
    // sent.
    importVideoResized(source, destDir, destName, null, FileVideoUtils.TrackType.none, monitor);
  }

  public static void importVideoResized(final File source, final TmpDir destDir, final String destName, final Dimension destMaxAspect, FileVideoUtils.TrackType trackType, final ProgressListener progressListener)
    throws IOException {
    try {
      long timeTaken = System.currentTimeMillis();
      // A decode failure here aborts the import before any file is written. The catch below
      // reports it and rethrows it.
      probeNativeDecode(source);
      // A null destMaxAspect selects a byte copy; any size selects a full transcode.
      if (destMaxAspect == null) {
        copyVideoFile(source, destDir, destName, progressListener);
      } else {
        transcodeWithAudioThread(source, destDir, destName, destMaxAspect, progressListener);
      }
      timeTaken = System.currentTimeMillis() - timeTaken;
      reportImport(source, true, trackType, null, new Object[] { "took", Long.valueOf(timeTaken) });
    }
    catch (Exception e) {
      reportImport(source, false, trackType, null, new Object[] { "exceptionType", e.getClass().getSimpleName(), "exceptionMessage", e.getMessage() });
      // Rethrowing the caught Exception compiles because only IOException and unchecked exceptions
      // can reach this point.
      throw e;
    }
  }

  private static void probeNativeDecode(File source) {
    if (!NativeFFmpegLoader.isAvailable()) {
      return;
    }
    NativeDecoder.readVideoFramesUncached(source.getPath(), 0L, new NoFrameCallback());
  }

  public static void reportImport(File source, boolean success, FileVideoUtils.TrackType trackType, Dimension importVideoSize, Object... aExtraNameValue) {
    // Returns before probing, so TrackType.none costs no probe and sends no event.
    if (trackType == FileVideoUtils.TrackType.none) { return; }
    VideoInfo info = readVideoInfo(source);
    Dimension srcDim = info.getSize();
    long durationMS = info.getStartTime();
    boolean audioComplete = info.isComplete();
    String videoType = info.getPath();
    String audioType = info.getName();
    if (importVideoSize == null) {
      // With no import size given, the source size is used and "resized" is reported false.
      // Example: a 1920x1080 source imported at 1280x720 reports resized true.
      importVideoSize = srcDim;
    }

    Map params = FormUtils.toMap("success", Boolean.valueOf(success), "type", trackType.name(), "videoSize", srcDim.width + "x" + srcDim.height, "importVideoSize",
    importVideoSize.width + "x" + importVideoSize.height, "resized", Boolean.valueOf(!importVideoSize.equals(srcDim)), "durationMS", Long.valueOf(durationMS), "videoType", videoType,
    "audioType", audioComplete ? audioType : "none");
    // Extra pairs are merged last, so an extra key overrides a base value of the same name.
    params.putAll(FormUtils.toMap(aExtraNameValue));
    Analytics.track("AppImportVideo", params);
  }

  public static Dimension	scaleDimension(Dimension dim, int newWidth) {
    // Never upscales, and returns the same object when the width already fits. Example: 1920x1080
    // scaled to width 1280 gives height 1080*1280/1920 = 720, with integer division truncating.
    if (dim.width <= newWidth) {
      return dim;
    }
    return new Dimension(newWidth, dim.height * newWidth / dim.width);
  }

  private static void transcodeWithAudioThread(final File source, final TmpDir destDir, final String destName, final Dimension destMaxAspect, final ProgressListener progressListener) {
    VideoInfo info = readVideoInfo(source);
    boolean hasAudio = info.isComplete();
    long sourceDuration = info.getStartTime();
    AtomicBoolean audioTrackError = new AtomicBoolean();

    Thread audioThread = null;
    try {
      // The audio thread starts first, so audio and video transcode at the same time; video runs
      // on the calling thread.
      if (hasAudio) {
        final Runnable audioTask = new AudioTranscodeTask(destDir, destName, source, audioTrackError);

        audioThread = ThreadUtils.startThread("Audio transcode thread", audioTask);
      }
      VideoTranscodeProgress videoProgressListener = new VideoTranscodeProgress(audioTrackError, sourceDuration, progressListener);
      transcodeVideoTo(destDir, destName, info, source, destMaxAspect, videoProgressListener);
      ThreadUtils.joinThread(audioThread);
      // The audio error flag is read only after the join, and progress reaches 100 only when both
      // tracks have finished.
      if (audioTrackError.get()) { throw new RuntimeException("Audio transcode failed"); }
      progressListener.onProgress(100);
    }
    finally {
      // On success the thread has already been joined; after a failure this interrupts it and
      // waits so it does not outlive the call.
      ThreadUtils.interruptAndJoin(audioThread);
      if (audioThread != null && audioThread.isAlive()) {
        Logger3.debug("Audio transcode thread didn't stop!");
      }
    }
  }

  /**
   * Reads video frames from the native decoder, transcodes them and writes
   * them to the encoder provider. If decoding ends before sourceEndMS, the
   * last frame is repeated up to it.
   *
   * Any exceptions are thrown.
   */
  public static void transcodeVideoFrames(final VideoEncoderProvider encoderProvider, File source, final long sourceStartMS, final long sourceEndMS, final Dimension sourceMaxAspect,
                                          final Dimension destMaxAspect, ResultCallback callback) {
    Logger3.debug("Video transcode starting.");
    boolean success = false;

    // A one-element holder handed to VideoFrameEncoder; whatever processor it holds at the end is
    // reset in the finally block.
    final FrameProcessor[]	ff = new FrameProcessor[1];
    final Native.Resizer resizer = Native.createResizer();
    // Starts as (null, -1) and is read after decoding as the last frame's bytes and time.
    final Pair<byte[], Long> lastFrameData = new Pair<byte[], Long>(null, -1L);
    // Integer division, so for example a frame rate of 30 gives 33 ms per frame.
    final long frameTime = 1000/AppConstants.frameRate;
    try {
      AtomicBoolean termAll = new AtomicBoolean();
      AtomicBoolean isDecodeError = new AtomicBoolean();
      VideoFrameEncoder videoFrameCallback = new VideoFrameEncoder(sourceStartMS, encoderProvider,
              sourceMaxAspect, destMaxAspect, lastFrameData, frameTime, termAll, isDecodeError,
              ff, resizer, callback);
      NativeDecoder.readVideoFramesUncached(source.getPath(), sourceStartMS, videoFrameCallback);
      // Decode errors are checked before termAll, so such a failure surfaces as DecodeFrameFailed.
      if (isDecodeError.get()) {
        throw new NativeDecoder.DecodeFrameFailed(); 
      }
      if (termAll.get()) {
        throw new RuntimeException("Failed to transcode.");
      }

      // Padding runs only with a known end time, a recorded frame time above zero, and that time
      // before the end. Example: last frame 9,900 ms, end 10,000 ms and frameTime 33 repeat the
      // frame at 9,933, 9,966 and 9,999 ms.
      if (sourceEndMS > 0 && lastFrameData.second() > 0 && lastFrameData.second() < sourceEndMS) {
        Logger3.debug("Filling in video frames for transcode since we used last frame before the end " + "(lastEncodeMS: " + lastFrameData.second() + " lastExpectedMS: " + sourceEndMS + ")");
        try {
          for (long nextLastMS = lastFrameData.second() + frameTime; nextLastMS < sourceEndMS; nextLastMS += frameTime) {
            encoderProvider.getEncoder(nextLastMS, sourceMaxAspect, destMaxAspect).writeFrame(lastFrameData.first());
          }
        }
        catch (Exception e) {
          throw new RuntimeException("Failed to transcode last frames", e);
        }
      }
      success = true;
      Logger3.debug("Video transcode done.");
    }
    finally {
      // Each cleanup step has its own try, so one failure does not skip the rest. finish receives
      // false whenever any exception left the try block.
      try {
        resizer.release();
      }
      catch (Exception e) {
        Logger3.error("Failed to clean up resizer", e);
      }

      try {
        if (ff[0] != null) {
          ff[0].reset();
        }
      }
      catch (Exception e) {
        Logger3.error("Failed while cleaning up yuvConverter", e);
      }

      try {
        encoderProvider.finish(success);
      }
      catch (Exception e) {
        Logger3.error("Failed while cleaning up fvfww", e);
      }
    }
  }

  private static void transcodeVideoTo(TmpDir destDir, String destName, final VideoInfo info, final File source, final Dimension destMaxAspect, final ResultCallback callback) {
    H264EncoderProvider encoderProvider = new H264EncoderProvider(destDir, destName);

    Dimension sourceSize = info.getSize();
    // Encodes at destMaxAspect when given, otherwise at the source size, from 0 up to the probe's
    // end time.
    Dimension destSize = destMaxAspect != null ? destMaxAspect : sourceSize;
    transcodeVideoFrames(encoderProvider, source, 0, info.getEndTime(), sourceSize, destSize, callback);
  }

  static void transcodeAudio(TmpDir tmpDir, String movName, File videoFile) {
    long startTS = System.currentTimeMillis();
    Logger3.debug("Audio transcode starting.");
    AudioFileWriter afw = new AudioFileWriter(tmpDir, movName, AppConstants.audioFormat, true);

    AtomicBoolean audioTrackError = new AtomicBoolean();
    try {
      boolean success = NativeDecoder.readAudioFrames(videoFile.getPath(), 0L, new TranscodeAudioFrameWriter(afw, audioTrackError));
      // Fails when the decoder reports failure or the writer sets the error flag; onEnd runs on
      // every path.
      if (!success || audioTrackError.get()) { throw new RuntimeException("Failed to transcode audio."); }
      Logger3.debug("Audio transcode done. (took: " + (System.currentTimeMillis() - startTS) + "ms)");
    }
    finally {
      afw.onEnd();
    }
  }

  private static void copyVideoFile(File source, TmpDir destDir, String destName, ProgressListener progressListener) throws IOException {
    VideoInfo info = readVideoInfo(source);
    boolean hasAudioTrack = info.isComplete();
    // The destination type follows the source file. hasAudioTrack tells the copy's progress
    // wrapper that the replay gain pass below, reported through SecondHalfProgressListener, will
    // follow.
    FileUtils.copyFile(source, destDir.getFileOfType(TmpDir.VideoFileType.fromFile(source), destName), new HalvedProgressListener(progressListener, hasAudioTrack));

    if (hasAudioTrack) {
      // Marks the copied recording as computer audio, stored under the name of its audio file.
      new FileCapturedAudioState(destDir, destDir.getAudioFile(destName)).setComputerAudio(true);

      Logger3.debug("DO_VIDEO_FILE_COPY checking replay gain...");
      MediaFileAudioReader reader = MediaFileAudioReader.open(destDir, destName);
      try {
        long input = info.getStartTime();
        reader.computeReplayGain(input, new SecondHalfProgressListener(progressListener));
      }
      finally {
        reader.close();
      }
    }
  }

  public static void	applyReplayGain(File source, TmpDir destDir, String destName) {
    VideoInfo info = readVideoInfo(source);
    boolean hasAudioTrack = info.isComplete();
    // Without an audio track nothing is written or measured.
    if (!hasAudioTrack) { return; }
    new FileCapturedAudioState(destDir, destDir.getAudioFile(destName)).setComputerAudio(true);

    Logger3.debug("DO_VIDEO_FILE_COPY checking replay gain...");
    MediaFileAudioReader reader = MediaFileAudioReader.open(destDir, destName);
    try {
      long input = info.getStartTime();
      reader.computeReplayGain(input, new NoOpProgressListener());
    }
    finally {
      reader.close();
    }
  }
  
  public static boolean	hasPlayableAudio(TmpDir tmpDir, String name) {
    if (hasMedia(tmpDir, name)) {
      return true;
    }
    // Falls back to the edit selections: any insertmore selection whose mod name has media makes
    // the audio playable.
    ModSelections	sel = ModSelections.getOrCreate(tmpDir, name);
    List	list = sel.getSelections();
    for (int index = 0; index < list.size(); index++) {
      if (((ModSelections.Selection) list.get(index)).getType() == ModSelections.Type.insertmore && hasMedia(tmpDir, sel.getModName(index))) {
        return true;
      }
    }
    return false;
  }

    /**
     * Matched against lowercased probe values, so constants must stay lowercase.
     */
    enum SupportedAudioTypes {
      aac,
      opus,
      mp3}

    enum SupportedVideoTypes {
      h264,
      vp8
    }

    /**
     * none suppresses the analytics event in reportImport.
     */
    public enum TrackType {
      none,
      insertVideo,
      importVideo,
      overlayVideo
    }
}
