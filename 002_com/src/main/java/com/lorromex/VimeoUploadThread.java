/*
 * Background thread that uploads an encoded video to Vimeo, then sets privacy and any non-empty
 * title, description and tags, deletes the local file and enables the listener. Metadata failures
 * are logged and do not fail the upload. An upload failure disables the listener and, unless it
 * was interrupted or the upload had not started, is reported with the title, elapsed seconds,
 * progress and file size.
 */
package com.lorromex;

import com.lorromex.common.Log;

class VimeoUploadThread extends Thread {
  
  final VimeoUploader upload;
  VimeoUploadThread(VimeoUploader upload) {
    super();
    this.upload = upload;
  }
  
  @Override
  public void run() {
    long start = System.currentTimeMillis();
    try {
      // The returned URL is stored on the uploader before the metadata calls, which each take it.
      upload.url = com.lorromex.upload.VimeoClient.getInstance().uploadVideo(upload.uploadName, upload.file, new PositionBinding(this));
      try {
        // Setup title, description, tags and privacy status:
        com.lorromex.upload.VimeoClient.getInstance().setPrivacy(upload.uploadName, upload.url, upload.fileName);
        if (upload.callback.getTitle()!=null && upload.callback.getTitle().length()>0) { 
          com.lorromex.upload.VimeoClient.getInstance().setTitle(upload.uploadName, upload.url, upload.callback.getTitle());
        }
        if (upload.callback.getDescription()!=null && upload.callback.getDescription().length()>0) { 
          com.lorromex.upload.VimeoClient.getInstance().setDescription(upload.uploadName, upload.url, upload.callback.getDescription());
        }
        if (upload.callback.getTags()!=null && upload.callback.getTags().length()>0) {
          com.lorromex.upload.VimeoClient.getInstance().addTags(upload.uploadName, upload.url, upload.callback.getTags());
        }
      } catch (Exception e) {
        Log.error("Failed to setup video meta data but we'll just ignore.", e);
      }

      // The file is removed only after a successful upload; a failed delete is not logged.
      if (upload.file.delete())
        Log.info("Removed encoded file after successful Vimeo upload.");
      
      upload.listener.setEnabled(true);
    } catch (Exception e) {
      if (upload.started && !(e instanceof InterruptedException)) {
        try {
          String errorMsg = "Vimeo Upload Failed.";
          errorMsg += "\n\nTitle: " + upload.callback.getTitle();
          errorMsg += "\n\nTook: " + (System.currentTimeMillis()-start)/1000 + " sec";
          errorMsg += "\n\nProgress: " + upload.progress + "%";
          errorMsg += "\n\nUpload Length: " + upload.file.length() + " bytes";
          ErrorReporter.report(e, errorMsg);
        } catch (Exception e2) {}
        Log.error("Failed to upload video to vimeo:", e);      
      }
      upload.listener.setEnabled(false);
    }
  }
}
