/*
 * Runnable that hands a PlaybackResetListener for this doc page to EditorController.runLater.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.EditorController;

class DocPageTask implements Runnable {
    DocPageTask(DocBody docBody) { this.docBody = docBody; }

    @Override
    public void run() {
        EditorController.runLater(new PlaybackResetListener(this));
    }

    final DocBody docBody;
}
