/*
 * Starts a Dropbox upload for a DropboxPublish. A new uploader is created on each start and stored
 * on the publish, where finishUpload and cancel reach it.
 */
package com.lorromex.edit.publish;

import com.lorromex.DropboxUploader;
import com.lorromex.UploadCallback;
import com.lorromex.UploadTarget;

import java.io.File;

class DropboxUploadTask implements UploadTarget {

  final DropboxPublish publish;

  DropboxUploadTask(DropboxPublish publish) {
    this.publish = publish;
  }

  @Override public void startUpload(File file, UploadCallback callback) {
    // Sharing is turned on only for the sharing privacy choice.
    publish.uploader = new DropboxUploader(publish.privacy == Dropbox.DropboxPrivacy.sharing,
        publish.folder);
    publish.uploader.start(publish.shareUrl, publish.fileName, file, callback);
  }

  /**
   * Only valid after startUpload has created the uploader.
   */
  @Override public void cancel() {
    publish.uploader.cancel();
  }
}
