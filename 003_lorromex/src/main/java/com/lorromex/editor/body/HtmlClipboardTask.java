package com.lorromex.editor.body;

import com.lorromex.UploadProgress;
import com.lorromex.common.clipboard.TextClipboard;

import java.awt.EventQueue;

/** Copies an img tag for the uploaded screenshot to the clipboard, then shows the status. */
class HtmlClipboardTask implements Runnable {
  final ScreenShotExporter owner;
  final String link;
  final UploadProgress progress;

  HtmlClipboardTask(ScreenShotExporter owner, String link, UploadProgress progress) {
    this.owner = owner;
    this.link = link;
    this.progress = progress;
  }

  @Override
  public void run() {
    ShotBody body = owner.request.context.shotBody;
    try {
      TextClipboard.copyText("<img src=\"" + link + "\">");
      progress.setSuccess(true);
      progress.send();
      body.onShareComplete();
    } finally {
      body.hideWorking();
    }
    body.htmlView.setHtml(body.buildPublishHtml("Rich text with image copied to clipboard"));
    EventQueue.invokeLater(body.clearStatus);
  }
}
