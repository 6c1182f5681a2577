/*
 * Event-thread step after an image upload: it copies HTML that shows the uploaded image to the
 * clipboard, posts a hidden stats event, reports the share and updates the status.
 */
package com.lorromex.editor.body;

import com.lorromex.SessionInfo;
import com.lorromex.common.clipboard.TextClipboard;

import java.awt.EventQueue;

class CopyRichTextTask implements Runnable {
    CopyRichTextTask(ShotSaveTask task, String html, SessionInfo statsListener) {
        this.saveTask = task;
        this.html = html;
        this.listener = statsListener;
    }

    public void run() {
        try {
            // The URL is wrapped in an img tag, so a URL abc becomes <img src="abc">.
            TextClipboard.copyText("<img src=\"" + this.html + "\">");
            this.listener.setHidden(true);
            this.listener.postEvent(false);
            this.saveTask.worker.owner.shotBody.onShareComplete();
        } finally {
            // The indicator is hidden even when copying throws, while the status message below is
            // only shown when no exception occurred.
            this.saveTask.worker.owner.shotBody.hideWorking();
        }
        this.saveTask.worker.owner.shotBody.htmlView.setHtml(this.saveTask.worker.owner.shotBody.buildPublishHtml("Rich text with image copied to clipboard"));
        EventQueue.invokeLater(this.saveTask.worker.owner.shotBody.clearStatus);
    }

    final ShotSaveTask saveTask;
    final String html;
    final SessionInfo listener;
}
