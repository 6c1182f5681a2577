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
        if (result instanceof java.io.File) {
            // The import is mixed as a process-audio edit over the whole video, in place of an earlier one of the type.
            com.lorromex.modify.ModSelections selections = owner.body.modSelections;
            com.lorromex.modify.ModSelectedProcessAudioEditor.applyAudioType(selections, owner.type);
            selections.getAudioSettings().setImportedFile(owner.type, ((java.io.File) result).getPath());
            selections.addSelection(new com.lorromex.modify.ModSelections.Selection(0L, owner.body.editSession.getDuration(), com.lorromex.modify.ModSelections.Type.processaudio, 0L, 0L));
            selections.addUndoPoint(new com.lorromex.modify.ModSelections.UndoPoint("audiosettings.audio_" + owner.type + ".audio_import").setExpandedSidePanel(true));
        }
        if (owner.callback != null)
            owner.callback.onResult(result);
    }
}
