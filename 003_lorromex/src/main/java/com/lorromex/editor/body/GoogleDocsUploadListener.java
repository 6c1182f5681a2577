/*
 * Relays Google Docs upload progress. Every value given to setProgress is broadcast as text under
 * the doGoogleDocsUpload name, so a progress of 40 goes out as the string 40.
 */
package com.lorromex.editor.body;

import com.lorromex.doc.word.ProgressListener;
import com.lorromex.editor.EditorNotifier;

class GoogleDocsUploadListener implements ProgressListener {

    final GoogleDocsUploadTask owner;

    GoogleDocsUploadListener(GoogleDocsUploadTask owner) {
        this.owner = owner;
    }

    public void setProgress(int progress) {
        EditorNotifier.broadcast("doGoogleDocsUpload", String.valueOf(progress));
    }
}
