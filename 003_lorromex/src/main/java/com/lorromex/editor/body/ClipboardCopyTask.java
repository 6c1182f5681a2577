/*
 * Copies a captured image to the system clipboard and records the outcome on the UploadProgress.
 * On success it tells the shot body the share completed and shows a confirmation page. The inner
 * finally hides the working indicator whether or not the copy throws. The outer catch reports a
 * failure through the progress, the log and a dialog.
 */
package com.lorromex.editor.body;

import com.lorromex.UploadProgress;
import com.lorromex.common.ClipboardUtil;
import com.lorromex.common.Logger;
import com.lorromex.editor.DialogHost;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;

class ClipboardCopyTask implements Runnable {
  final ScreenShotExporter owner;

  final BufferedImage image;

  final UploadProgress progress;

  ClipboardCopyTask(
      ScreenShotExporter owner, BufferedImage image,
      UploadProgress progress) {
    this.owner = owner;
    this.image = image;
    this.progress = progress;
  }

  @Override
  public void run() {
    try {
      try {
        ClipboardUtil.copyImage(image);
        progress.setSuccess(true);
        progress.setUploaded(false);
        // onShareComplete is skipped when the copy throws, because the exception leaves this block
        // first.
        owner.request.context.shotBody.onShareComplete();
      } finally {
        owner.request.context.shotBody.hideWorking();
      }
      owner.request.context.shotBody.htmlView.setHtml(owner.request
          .context.shotBody.buildPublishHtml(
              "Image copied to clipboard"));
      // The status clear is queued on the event thread, so it runs after the confirmation html has
      // been set.
      EventQueue.invokeLater(owner.request.context.shotBody.clearStatus);
    } catch (Exception e) {
      progress.setError(e.getMessage());
      progress.send();
      Logger.warn("Failed to copy image to clipboard.");
      DialogHost.showMessage(
          "Failed to copy image to clipboard.");
    }
  }
}
