package com.lorromex;

import com.lorromex.common.Log;
import com.lorromex.common.TimelineProgressListener;
import com.lorromex.common.TmpDir;
import com.lorromex.editor.EditorController;
import com.lorromex.export.VideoExporter;
import com.lorromex.youtube.YouTubeUploader;

import java.awt.Dimension;
import java.io.File;
import java.util.List;

/**
 * One upload started by the action applet. The capture is first exported to an mp4 file with the
 * applet's cut, background, mouse and webcam choices (its progress goes to the page function named
 * encodeCallback), then the file goes to the uploader of the service the constructor chose, which
 * it also sets on the applet. Upload progress and the outcome reach the page function named title
 * through UploadJobListener.
 */
class UploadJob implements Runnable, TimelineProgressListener {
  enum Service { som, youtube, vimeo, gdocs }

  final LorroMexActionApplet applet;
  final CaptureMetadata session;
  final Service service;
  /** Page function told the upload progress. */
  String title;
  /** Page function told the export progress. */
  String encodeCallback;
  SessionStats progress;
  /** When the upload started, for the elapsed time. */
  long endTime;
  File outputFile;
  // som upload
  String channelId;
  ChannelInfo channel;
  boolean shareable;
  Integer encodeWidth;
  // youtube, vimeo and google docs
  String destination;
  int privacy;
  boolean withoutAudio;
  boolean withoutWebCam;
  private VideoExporter exporter;
  private int lastPercent = -1;

  /** An upload to the site: destination is the site session, channel the channel it goes to. */
  UploadJob(LorroMexActionApplet applet, CaptureMetadata session, String destination, ChannelInfo channel,
      String title, String encodeCallback, boolean shareable, boolean withoutAudio, boolean withoutWebCam,
      Integer encodeWidth) {
    this(applet, session, Service.som, title, encodeCallback, withoutAudio, withoutWebCam);
    this.channelId = destination;
    this.channel = channel;
    this.shareable = shareable;
    this.encodeWidth = encodeWidth;
    applet.m_upload = new S3Uploader();
    applet.m_upload.setCallback(channel);
    applet.m_upload.setMetadata(applet.buildCaptions(session.getName()));
  }

  /** An upload to Google Docs; privacy is a GoogleDocs.Privacy index. */
  UploadJob(LorroMexActionApplet applet, CaptureMetadata session, String title, String encodeCallback, int privacy,
      boolean withoutAudio, boolean withoutWebCam, boolean clicks, boolean halo) {
    this(applet, session, Service.gdocs, title, encodeCallback, withoutAudio, withoutWebCam);
    this.privacy = privacy;
    applet.m_gdocUpload = new Uploader();
  }

  /** An upload to Vimeo; destination is the privacy ("password:<password>" for a password). */
  UploadJob(LorroMexActionApplet applet, CaptureMetadata session, String title, String encodeCallback,
      String destination, boolean withoutAudio, boolean withoutWebCam, boolean clicks, boolean halo) {
    this(applet, session, Service.vimeo, title, encodeCallback, withoutAudio, withoutWebCam);
    this.destination = destination;
    applet.m_vimeoUpload = new VimeoUploader(destination);
  }

  /** An upload to YouTube; destination is the category, privacy 0 public, 1 unlisted, 2 private. */
  UploadJob(LorroMexActionApplet applet, CaptureMetadata session, String title, String encodeCallback, int privacy,
      boolean withoutAudio, boolean withoutWebCam, boolean clicks, boolean halo, String destination) {
    this(applet, session, Service.youtube, title, encodeCallback, withoutAudio, withoutWebCam);
    this.privacy = privacy;
    this.destination = destination;
    applet.m_ytUpload = new YouTubeUploader();
  }

  private UploadJob(LorroMexActionApplet applet, CaptureMetadata session, Service service, String title,
      String encodeCallback, boolean withoutAudio, boolean withoutWebCam) {
    this.applet = applet;
    this.session = session;
    this.service = service;
    this.title = title;
    this.encodeCallback = encodeCallback;
    this.withoutAudio = withoutAudio;
    this.withoutWebCam = withoutWebCam;
  }

  public void run() {
    progress = new SessionStats(TmpDir.getDefault(), session.getName(), "upload-" + service);
    try {
      outputFile = File.createTempFile(session.getName() + "-upload", ".mp4");
      exporter = new VideoExporter();
      exporter.setCaptions(applet.m_cutMod);
      exporter.setMarkPositions(applet.m_cutMarkPositions);
      exporter.setColor(applet.m_backgroundColor);
      exporter.setIncludeMouse(applet.m_backgroundShowShadow);
      exporter.setZoomed(applet.m_backgroundStretch);
      List captions = session.getCaptionFiles();
      if (!captions.isEmpty())
        exporter.setCaptionFile((String) captions.get(0));
      if (!exporter.export("mp4", session.getName(), session.getTitle(), session.getDescription(),
          session.getFrameRate(), outputFile.getPath(), "", outputSize(), null, applet.m_exportWithMouse,
          applet.m_exportWithClicks, applet.m_exportWithHalo, withoutAudio, withoutWebCam, applet.m_webCamState,
          this)) {
        applet.callJs(title, new String[] { String.valueOf(-1) });
        return;
      }
      outputFile = new File(exporter.getOutputPath());
      progress.setFileSize(outputFile.length());
      endTime = System.currentTimeMillis();
      startUpload(new UploadJobListener(this));
    } catch (Exception e) {
      Log.error("Upload failed for: " + session.getName(), e);
      progress.setError(e.getMessage());
      progress.post();
      applet.callJs(title, new String[] { String.valueOf(-1) });
    }
  }

  /** The site takes the width asked for; the other services get 1280x720 (1920x1080 captures keep their size). */
  private Dimension outputSize() {
    if (service == Service.som)
      return encodeWidth != null ? new Dimension(encodeWidth, -1) : null;
    Dimension hd1080 = new Dimension(1920, 1080);
    return hd1080.equals(session.getSize()) ? hd1080 : new Dimension(1280, 720);
  }

  void startUpload(UploadJobListener listener) {
    switch (service) {
      case som:
        applet.m_upload.start(channelId, session, shareable, encodeWidth, outputFile, listener);
        break;
      case gdocs:
        applet.m_gdocUpload.start((String) EditorController.getSettings().get("lastGoogleDocsUploadAccount"),
            privacy, session, outputFile, listener);
        break;
      case vimeo:
        applet.m_vimeoUpload.start((String) EditorController.getSettings().get("lastVimeoUploadAccount"), 0,
            session, outputFile, listener);
        break;
      case youtube:
        String[] status = { "public", "unlisted", "private" };
        applet.m_ytUpload.start(applet.m_ytUser, session.getTitle(), session.getDescription(), session.getTags(),
            destination, status[privacy], outputFile, new ListenerCallback(listener));
        break;
    }
  }

  /** Export progress to the page, in percent of the export's length; 100 is left for the upload. */
  public void onProgress(long position) {
    long duration = exporter.getDuration();
    if (duration <= 0)
      return;
    int percent = (int) Math.min(99, position * 100 / duration);
    if (percent != lastPercent) {
      lastPercent = percent;
      applet.callJs(encodeCallback, new String[] { String.valueOf(percent) });
    }
  }

  public void onDone(boolean success) {
    applet.callJs(encodeCallback, new String[] { String.valueOf(success ? 100 : -1) });
  }

  /** Stops the export and the upload. */
  public void cancel() {
    if (applet.m_upload != null)
      applet.m_upload.cancel();
    if (applet.m_gdocUpload != null)
      applet.m_gdocUpload.cancel();
    if (applet.m_vimeoUpload != null)
      applet.m_vimeoUpload.stop();
    if (applet.m_ytUpload != null)
      applet.m_ytUpload.stop();
  }

  /** The YouTube uploader's callback, told on to the mode listener. */
  private static class ListenerCallback implements UploadCallback {
    final ModeListener listener;

    ListenerCallback(ModeListener listener) {
      this.listener = listener;
    }

    public void onProgress(int percent) {
      listener.setLevel(percent);
    }

    public void onFinished(boolean success) {
      listener.setEnabled(success);
    }
  }
}
