/*
 * Runnable that calls CloseManager.close with true when run; the upload task passed in is kept as
 * its owner.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.CloseManager;

class EditorShowTask implements Runnable {
    final UploadTask owner;

    EditorShowTask(UploadTask uploadTask) {
        this.owner = uploadTask;
    }

    public void run() {
        CloseManager.close(true);
    }
}
