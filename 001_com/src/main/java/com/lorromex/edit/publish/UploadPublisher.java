/*
 * Base for publish tasks that encode to MP4 with FFmpeg at the chosen quality and then upload.
 * Subclasses supply the folder, the uploader and the finish step. The status icon follows the
 * upload: an offer to save the file locally after a failure, an abort control while there is no
 * URL, and the URL once one exists. The sharing panel is built from the publish type, the name and
 * the current URL.
 */
package com.lorromex.edit.publish;

import com.lorromex.FFmpegEncoder;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.encoder.Encoder;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.PathHistory;
import com.lorromex.editor.TaskUploadFailedOptions;
import com.lorromex.editor.TaskUploadOptions;
import com.lorromex.editor.SharingPanelBuilder;
import com.lorromex.common.Logger3;
import com.lorromex.userdata.LocationObject;

import java.io.File;

import javax.swing.JPanel;

public abstract class UploadPublisher extends PublishTask2 {

  protected String shareUrl;
  protected String fileName;
  protected FFmpegEncoder.Quality quality;

  protected UploadPublisher(String vidName,
    FFmpegEncoder.Quality fmts,
    String url,
    PublishType pubType,
    EditorDisplayProperties pref,
    LocationObject locObj,
    long secsFromUtcToLocal,
    TimeSpan playableFrames) {

    this.fileName = vidName;
    this.quality = fmts;
    this.shareUrl = url;

    init(pubType, pref, locObj, secsFromUtcToLocal, playableFrames);
  }

  @Override
  public String getPublishName() {
    return fileName;
  }

  @Override
  protected Encoder createEncoder() {
    FFmpegEncoder encoder = new FFmpegEncoder(displayProperties, "mp4");
    encoder.setQuality(quality);

    return encoder;
  }

  @Override
  protected String getAccountName() {
    return shareUrl;
  }

  @Override
  public PathHistory getStatusIcon() {
    PathHistory statusIcon = null;
    // Read once, up front. A null URL leads to the no-icon or in-progress branches below.
    String href = getUrl();
    // Once failed, offers to save the encoded file locally only if the publish type allows it and
    // the file exists and is non-empty.
    if (getDoneState().isFailed()) {
      // NB: need to look for null in getOutputFile
      if (publishType.isAllowed()) {
        // A zero-length file counts as missing, so a failed encode that left an empty file gets no
        // offer to save.
        File file = getOutputFile();
        if (file != null && file.exists() && file.length() > 0) {
          statusIcon =
            new TaskUploadFailedOptions(displayProperties, "upload", file,
                                        getPublishName());
        } else {
          Logger3
              .log((Object) "Not offering to save video since no encoded file.");
        }
      } else {
        Logger3.log((Object) ("Not offering to save video since publish type doesn't like it: "
                    + publishType
                    + "(ispro: "
                    + EditorDisplayProperties.scheduleLoadComplete() + ")"));
      }
    } else if (href == null
               && (publishType.isCustomOrChannel() || !EditorDisplayProperties.scheduleLoadComplete())) {
      // no status to show
    } else if (href == null) {
      // Reached only when there is no URL, isCustomOrChannel is false and scheduleLoadComplete is
      // true. The icon carries a handler that can abort the running upload.
      statusIcon =
        new TaskUploadOptions(displayProperties, "uploading",
                              createAbortHandler());
    } else {
      // The upload has a URL, and the icon gets a supplier fixed to that URL.
      statusIcon =
        new TaskUploadOptions(displayProperties, "uploaded",
                              new UploadUrlProvider(this, href));
    }
    // May be null: after a failure with no usable file or a disallowed type, or when there is no
    // URL and the type is custom-or-channel or scheduleLoadComplete is false.
    return statusIcon;
  }

  @Override
  public JPanel getPanel() {
    // Uses the URL as it is when this is called.
    return new SharingPanelBuilder(displayProperties, publishType
          .getActionType(), getPublishName(), getUrl()).createPanel();
  }

}
