/*
 * Imports an audio file for one audio type when run: it takes a pending name from the body's
 * selections and passes the file, the temp directory, that name and the parent window to the
 * import helper, with an AudioImportCallback that refers back here.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;
import com.lorromex.modify.AudioType;

import java.io.File;

class AudioSourceTask implements Runnable {
    final File file;
    final AudioType type;
    final ResultCallback callback;
    final Edit2Body body;

    AudioSourceTask(Edit2Body body, File file, AudioType audioType, ResultCallback resultCallback) {
        this.body = body;
        this.file = file;
        this.type = audioType;
        this.callback = resultCallback;
    }

    @Override
    public void run() {
        String newName = this.body.modSelections.createPendingName();
        com.lorromex.edit.AudioImportHelper.importAudio(this.body.properties, this.file, this.body.modSelections.getTmpDir(), newName, this.type, this.body.editSession.getParentWindow(), new AudioImportCallback(this));
    }
}
