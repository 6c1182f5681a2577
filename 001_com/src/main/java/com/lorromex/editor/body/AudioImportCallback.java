package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;

/**
 * The audio file was imported: the task's own callback hears the result.
 */
class AudioImportCallback implements ResultCallback {
    final AudioSourceTask owner;

    AudioImportCallback(AudioSourceTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Object result) {
        if (result instanceof java.io.File)
            owner.body.modSelections.getAudioSettings().setImportedFile(owner.type, ((java.io.File) result).getPath());
        if (owner.callback != null)
            owner.callback.onResult(result);
    }
}
