/*
 * Event-thread step after an image upload: it puts the returned link on the clipboard, posts a
 * hidden stats event, reports the share as complete and shows a status message.
 */
package com.lorromex.editor.body;

import com.lorromex.SessionInfo;
import com.lorromex.common.ImageSaver;

import java.awt.EventQueue;

class CopyLinkTask implements Runnable {
    CopyLinkTask(ShotSaveTask task, String link, SessionInfo statsListener) {
        this.saveTask = task;
        this.link = link;
        this.listener = statsListener;
    }

    public void run() {
        // The working indicator is hidden even if the copy or the stats post throws, but the
        // status message after the finally block is only shown on success.
        try {
            ImageSaver.copyToClipboard(this.link);
            this.listener.setHidden(true);
            this.listener.postEvent(false);
            this.saveTask.worker.owner.shotBody.onShareComplete();
        } finally {
            this.saveTask.worker.owner.shotBody.hideWorking();
        }
        this.saveTask.worker.owner.shotBody.htmlView.setHtml(this.saveTask.worker.owner.shotBody.buildPublishHtml("Link to image copied to clipboard"));
        EventQueue.invokeLater(this.saveTask.worker.owner.shotBody.clearStatus);
    }

    final ShotSaveTask saveTask;
    final String link;
    final SessionInfo listener;
}
