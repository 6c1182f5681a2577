/*
 * Sets the stored text into the document view's text pane on the calling thread. It then queues a
 * DocSavedTask on the AWT event thread, so that task runs only after the text is set.
 */
package com.lorromex.editor.body;

import com.lorromex.common.HtmlPanes;

import java.awt.EventQueue;

class DocSaveRunnable implements Runnable {
    final String contents;
    final DocBody body;

    DocSaveRunnable(DocBody body, String text) {
        this.body = body;
        contents = text;
    }

    @Override
    public void run() {
        HtmlPanes.setText(body.docView.getTextPane(), contents);
        EventQueue.invokeLater(new DocSavedTask(this));
    }
}
