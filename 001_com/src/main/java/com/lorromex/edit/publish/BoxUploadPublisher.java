/*
 * Upload task bound to a Box publisher. The target folder name comes from the current value of the
 * Box folder option, and the upload goes through FileUploadListener. On completion, the uploaded
 * folder's share URL becomes the video id and the publish name becomes the title.
 */
package com.lorromex.edit.publish;

import com.lorromex.FFmpegEncoder;
import com.lorromex.BoxUpload;
import com.lorromex.RemoteFolder;
import com.lorromex.UploadTarget;
import com.lorromex.common.TimeSpan;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.userdata.LocationObject;

class BoxUploadPublisher extends UploadPublisher {

  final Box box;
  /**
   * The constructor does not set this. finishUpload dereferences it, so it must be assigned before
   * the upload finishes.
   */
  BoxUpload uploadFolder;

  BoxUploadPublisher(Box box, String vidName, FFmpegEncoder.Quality fmts, String url,
      PublishType pubType, EditorDisplayProperties pref, LocationObject locObj,
      long secsFromUtcToLocal, TimeSpan playableFrames) {
    super(vidName, fmts, url, pubType, pref, locObj, secsFromUtcToLocal,
        playableFrames);
    this.box = box;
  }

  @Override
  protected String getFolderName() {
    // Reads the folder option at call time and casts it to RemoteFolder; a value of any other type
    // throws ClassCastException.
    return ((RemoteFolder) box.folderOption.getDragFrame()).getName();
  }

  @Override
  protected UploadTarget createUploader() {
    return new FileUploadListener(this);
  }

  @Override
  protected void finishUpload() {
    String shareUrl = uploadFolder.getShareUrl();
    String displayUrl =
        (shareUrl.length() >= 30) ? shareUrl.substring(0, 30) + "..."
            : shareUrl;
    videoId = shareUrl;
    publishTitle = getPublishName();
  }

}
