package com.lorromex.editor.body;

import com.lorromex.SessionInfo;
import com.lorromex.common.ImageSaver;
import com.lorromex.common.Log;
import com.lorromex.editor.EditorController;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;

/**
 * Copies the rendered shot to the clipboard on the event thread, as CopyLinkTask copies its link.
 */
class ImageClipboardTask implements Runnable {
    final ShotSaveTask saveTask;
    final BufferedImage image;
    final SessionInfo listener;

    ImageClipboardTask(ShotSaveTask task, BufferedImage image, SessionInfo statsListener) {
        this.saveTask = task;
        this.image = image;
        this.listener = statsListener;
    }

    public void run() {
        try {
            try {
                ImageSaver.save(image);
                this.listener.setHidden(true);
                this.listener.postEvent(false);
                this.saveTask.worker.owner.shotBody.onShareComplete();
            } finally {
                this.saveTask.worker.owner.shotBody.hideWorking();
            }
            this.saveTask.worker.owner.shotBody.htmlView.setHtml(this.saveTask.worker.owner.shotBody.buildPublishHtml("Image copied to clipboard"));
            EventQueue.invokeLater(this.saveTask.worker.owner.shotBody.clearStatus);
        } catch (Exception e) {
            this.listener.setLabel(e.getMessage());
            this.listener.postAsync();
            Log.error("Failed to copy image to clipboard.", e);
            EditorController.showMessageDialog("Sorry, failed to copy image to clipboard.");
        }
    }
}
