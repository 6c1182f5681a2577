/*
 * Upload publisher for Dropbox. createUploader returns a DropboxUploadTask, which stores its
 * uploader in the uploader field, and finishUpload then takes that uploader's share URL as the
 * result link. The folder and privacy fields must be set before the upload starts, because the
 * task reads them at that point.
 */
package com.lorromex.edit.publish;

import com.lorromex.DropboxUploader;
import com.lorromex.FFmpegEncoder;
import com.lorromex.RemoteFolder;
import com.lorromex.UploadTarget;
import com.lorromex.common.TimeSpan;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.userdata.LocationObject;

class DropboxPublish extends UploadPublisher {

  RemoteFolder folder;

  DropboxUploader uploader;

  Dropbox.DropboxPrivacy privacy;

  protected DropboxPublish(String displayName, FFmpegEncoder.Quality quality, String shareKey,
      PublishType type, EditorDisplayProperties properties, LocationObject source, long projectId,
      TimeSpan span) {
    super(displayName, quality, shareKey, type, properties, source, projectId, span);
  }

  /**
   * Needs folder to be set; a null folder throws here.
   */
  @Override protected String getFolderName() {
    return folder.getName();
  }

  @Override protected UploadTarget createUploader() {
    return new DropboxUploadTask(this);
  }

  @Override protected void finishUpload() {
    videoId = uploader.getShareUrl();
    publishTitle = getPublishName();
  }
}
