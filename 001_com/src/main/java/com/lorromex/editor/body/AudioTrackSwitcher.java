/*
 * Restores the original audio for one type. When run, it saves every type's used flag, leaves only
 * this type used, rebuilds the edit capture and starts a restore from the cursor opened at 0. An
 * AudioRestoreListener carrying the saved flags finishes the work.
 */
package com.lorromex.editor.body;

import com.lorromex.AudioSource2;
import com.lorromex.common.PlatformUtils;
import com.lorromex.modify.AudioSettings;
import com.lorromex.modify.AudioType;

import javax.swing.SwingUtilities;

class AudioTrackSwitcher implements Runnable {
    int runCount;
    final AudioType type;
    final Edit2Body body;

    AudioTrackSwitcher(Edit2Body body, AudioType audioType) {
        this.body = body;
        this.type = audioType;
        this.runCount = 0;
    }

    @Override
    public void run() {
        // On Mac the first two runs only re-post this task to the event queue, so the work happens
        // on the third: runCount 0 and 1 re-queue, and 2 proceeds. Elsewhere it proceeds at once,
        // and runCount keeps growing on every run.
        if (this.runCount++ < 2 && PlatformUtils.isMac()) {
            SwingUtilities.invokeLater(this);
            return;
        }
        AudioSettings audioSettings = this.body.modSelections.getAudioSettings();
        // Saves each type's used state by ordinal, then marks only this type used for the
        // rebuild and restore. AudioRestoreListener writes the saved flags back.
        boolean[] previousEnabled = new boolean[AudioType.values().length];
        for (AudioType at : AudioType.values()) {
            previousEnabled[at.ordinal()] = audioSettings.isUsed(at);
            audioSettings.setUsed(at, false);
        }
        audioSettings.setUsed(this.type, true);
        this.body.rebuildEditCapture();
        String orgAudioFile = this.body.getOriginalAudioFile(this.type);
        // The cursor is opened at 0 and cast to AudioSource2, so the provider must return that
        // type.
        com.lorromex.edit.AudioImportHelper.restoreAudio(this.body.properties, (AudioSource2) this.body.editSession.getCursorProvider().openAt(0L), orgAudioFile, this.body.editSession.getParentWindow(), new AudioRestoreListener(this, audioSettings, previousEnabled));
    }
}
