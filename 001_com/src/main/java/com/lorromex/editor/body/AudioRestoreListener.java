/*
 * Finishes an audio restore begun by AudioTrackSwitcher: it writes back the per-type used flags
 * the switcher saved, and on success clears the imported file for the switcher's type, reapplies
 * that type and adds an undo point. The body is refreshed either way.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;
import com.lorromex.modify.AudioSettings;
import com.lorromex.modify.AudioType;

class AudioRestoreListener implements ResultCallback {
    final AudioSettings settings;
    final boolean[] previousStates;
    final AudioTrackSwitcher owner;

    AudioRestoreListener(AudioTrackSwitcher owner, AudioSettings settings, boolean[] previousStates) {
        this.owner = owner;
        this.settings = settings;
        this.previousStates = previousStates;
    }

    public void onComplete(Boolean success) {
        // Flags are put back by ordinal before success is checked, so a failed restore still
        // returns every type to its earlier state.
        for (AudioType at : AudioType.values()) {
            this.settings.setUsed(at, this.previousStates[at.ordinal()]);
        }
        // Boolean.TRUE.equals counts a null result as failure rather than throwing.
        if (Boolean.TRUE.equals(success)) {
            this.settings.setImportedFile(this.owner.type, null);
            com.lorromex.modify.ModSelectedProcessAudioEditor.applyAudioType(this.owner.body.modSelections, this.owner.type);
            this.owner.body.modSelections.addUndoPoint(new com.lorromex.modify.ModSelections.UndoPoint("audiosettings.audio_" + this.owner.type + ".audio_removeimport").setExpandedSidePanel(true));
        }
        this.owner.body.refreshAfterModify();
    }

    @Override
    public void onResult(Object result) {
        onComplete((Boolean) result);
    }
}
