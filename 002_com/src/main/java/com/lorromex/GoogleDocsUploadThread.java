package com.lorromex;

import com.lorromex.common.Log;

/**
 * Uploads the uploader's file to Google Docs under its account (remoteName) with the privacy its
 * priority indexes, into its folder (Drive's top folder when none was set); the share URL becomes
 * its title. The listener hears the progress and the outcome.
 */
class GoogleDocsUploadThread extends Thread {
  final Uploader upload;

  GoogleDocsUploadThread(Uploader upload) {
    super("GoogleDocsUpload");
    this.upload = upload;
  }

  @Override
  public void run() {
    boolean success = false;
    try {
      upload.attempts++;
      upload.title = GoogleDocs.upload(upload.remoteName, upload.file, upload.options.getTitle(), false,
          GoogleDocs.Privacy.values()[upload.priority],
          upload.folder != null ? upload.folder : new RemoteFolder("root", null, "My Drive"), upload.listener::setLevel);
      success = upload.running && upload.title != null;
    } catch (Exception e) {
      Log.error("Failed to upload to Google Docs: " + upload.file, e);
    }
    upload.running = false;
    upload.listener.setEnabled(success);
  }
}
