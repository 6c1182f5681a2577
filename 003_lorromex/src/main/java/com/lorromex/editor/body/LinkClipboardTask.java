package com.lorromex.editor.body;

import com.lorromex.UploadProgress;
import com.lorromex.common.ImageSaver;

import java.awt.EventQueue;

/** Copies the link to the uploaded screenshot to the clipboard, then shows the status. */
class LinkClipboardTask implements Runnable {
  final ScreenShotExporter owner;
  final String link;
  final UploadProgress progress;

  LinkClipboardTask(ScreenShotExporter owner, String link, UploadProgress progress) {
    this.owner = owner;
    this.link = link;
    this.progress = progress;
  }

  @Override
  public void run() {
    ShotBody body = owner.request.context.shotBody;
    try {
      ImageSaver.copyToClipboard(link);
      progress.setSuccess(true);
      progress.send();
      body.onShareComplete();
    } finally {
      body.hideWorking();
    }
    body.htmlView.setHtml(body.buildPublishHtml("Link to image copied to clipboard"));
    EventQueue.invokeLater(body.clearStatus);
  }
}
