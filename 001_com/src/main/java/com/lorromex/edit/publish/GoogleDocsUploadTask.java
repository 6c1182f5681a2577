/*
 * Starts a Drive upload for a GoogleDocsPublish with a new uploader each time. The uploader is
 * kept on the publish for finishUpload and cancel.
 */
package com.lorromex.edit.publish;

import com.lorromex.GoogleDocsUploader;
import com.lorromex.UploadCallback;
import com.lorromex.UploadTarget;

import java.io.File;

class GoogleDocsUploadTask implements UploadTarget {

  final GoogleDocsPublish publish;

  GoogleDocsUploadTask(GoogleDocsPublish publish) {
    this.publish = publish;
  }

  @Override public void startUpload(File file, UploadCallback callback) {
    publish.uploader = new GoogleDocsUploader();
    publish.uploader
        .start(publish.shareUrl, publish.privacy, publish.fileName, file, publish.folder, callback);
  }

  /**
   * Only valid after startUpload, which is where the uploader is created.
   */
  @Override public void cancel() {
    publish.uploader.cancel();
  }
}
