/*
 * Progress callback for a doc upload. Each progress report goes to a ProgressUpdater on the event
 * thread, and finished, failed and cancelled all end with the same cleanup.
 */
package com.lorromex.editor.body;

import com.lorromex.doc.ProgressCallback;
import com.lorromex.modify.SelectionStore;

import java.awt.EventQueue;

class DocUploadCallback implements ProgressCallback {
    public void reportProgress(int percent) { EventQueue.invokeLater(new ProgressUpdater(this, percent)); }

    public void finished() { this.finishUpload(); }

    public void failed() { this.finishUpload(); }

    public void cancelled() { this.finishUpload(); }

    DocUploadCallback(DocBody docBody, String url, String section) {
        this.docBody = docBody;
        this.title = url;
        this.url = section;
    }

    /**
     * A pending selection is added to a SelectionStore over the document, and the last selection
     * is removed again. The pending slot is then cleared, so a second finish does nothing.
     */
    private void finishUpload() {
        if (this.docBody.pendingSelection != null) {
            SelectionStore selection = new SelectionStore(this.docBody.document);
            selection.addSelection(this.docBody.pendingSelection);
            selection.removeLast();
            this.docBody.pendingSelection = null;
        }
    }

    final DocBody docBody;
    final String title;
    final String url;
}
