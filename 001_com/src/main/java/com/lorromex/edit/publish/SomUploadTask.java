/*
 * Starts a site upload for a SomPublish. It notes the caption count in the stats, then builds a
 * new SomUploader from the publish fields while holding the publish's lock. The uploader gets the
 * thumbnails and preview the encode wrote for this location. The screencast is then created with a
 * SomUploadCallback that marks it ready when the upload is done.
 */
package com.lorromex.edit.publish;

import com.lorromex.ChannelInfo;
import com.lorromex.FFmpegEncoder;
import com.lorromex.SomUploader;
import com.lorromex.UploadCallback;
import com.lorromex.UploadTarget;

import java.io.File;
import java.util.Collections;

class SomUploadTask implements UploadTarget {

  final SomPublish publish;

  SomUploadTask(SomPublish publish) {
    this.publish = publish;
  }

  @Override public void startUpload(File file, UploadCallback callback) {
    // The stats note how many caption tracks go with the upload.
    if (publish.stats != null && publish.tags != null && !publish.tags.isEmpty()) {
      publish.stats.addMode("numCaptions-" + publish.tags.size());
    }
    // Holding the publish lock means updateTitle sees either no uploader or a fully built one,
    // never one that is half set up.
    synchronized (publish) {
      publish.somUploader = new SomUploader();
      publish.somUploader.setProFlag(true);
      publish.somUploader.setExtraParams(publish.extraParams);
      if (publish.channel != SOM.noChannel) {
        publish.somUploader.setChannelInfo(new ChannelInfo(publish.channel.id,
            "", 1));
      }
      // Thumbnails and the preview are looked up by the source location's id, so the encode for
      // that location must have written them first.
      publish.somUploader.setThumbnails(FFmpegEncoder.thumbnails(publish.location.getId()));
      publish.somUploader.setScreenshot(FFmpegEncoder.readPreview(publish.location.getId()));
      publish.somUploader.setCaptions(publish.tags);
      publish.somUploader.createScreencast(publish.session,
          publish.fileName,
          publish.description,
          publish.getSpan().getEnd(),
          publish.getRecordSize(),
          Collections.EMPTY_MAP,
          publish.searchable.getValue(), 10, false, "", file,
          new SomUploadCallback(this, callback));
    }
  }

  /**
   * Requires startUpload to have created somUploader.
   */
  @Override public void cancel() {
    publish.somUploader.stopUpload();
  }


}
