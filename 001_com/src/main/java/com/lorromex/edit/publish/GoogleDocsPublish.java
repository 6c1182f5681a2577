/*
 * Upload publisher for Google Drive. createUploader returns a GoogleDocsUploadTask, which stores
 * its GoogleDocsUploader here, and finishUpload takes that uploader's share URL as the link. The
 * folder and privacy fields must be set before the upload starts.
 */
package com.lorromex.edit.publish;

import com.lorromex.FFmpegEncoder;
import com.lorromex.GoogleDocsUploader;
import com.lorromex.RemoteFolder;
import com.lorromex.UploadTarget;
import com.lorromex.common.TimeSpan;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.userdata.LocationObject;

class GoogleDocsPublish extends UploadPublisher {

  RemoteFolder folder;

  /**
   * Passed unchanged to GoogleDocsUploader.start as its privacy argument.
   */
  int privacy;

  GoogleDocsUploader uploader;

  protected GoogleDocsPublish(String displayName, FFmpegEncoder.Quality quality, String shareKey,
      PublishType type, EditorDisplayProperties properties, LocationObject source, long projectId,
      TimeSpan span) {
    super(displayName, quality, shareKey, type, properties, source, projectId, span);
  }

  @Override protected String getFolderName() {
    return folder.getName();
  }

  @Override protected UploadTarget createUploader() {
    return new GoogleDocsUploadTask(this);
  }

  @Override protected void finishUpload() {
    videoId = uploader.getShareUrl();
    publishTitle = getPublishName();
  }
}
