/*
 * Connects a numeric edit control to an audio setting, through a supplier that reads the setting
 * and a callback that writes it. A final commit with a new value writes it, refreshes the timeline
 * and the music settings, and records an undo point. During playback it also restarts playback on
 * the event queue.
 */
package com.lorromex.editor.body;

import com.lorromex.modify.ModSelections;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.Supplier;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.edit.display.EditValueCallback;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.modify.ModSelections.UndoPoint;

import java.awt.EventQueue;
import java.io.Serializable;

class AudioLevelListener implements EditValueCallback {
    final Supplier valueSupplier;
    final ResultCallback valueSetter;
    final AudioLevelsSection owner;

    AudioLevelListener(final AudioLevelsSection section, final Supplier supplier, final ResultCallback resultCallback) {
        this.owner = section;
        this.valueSupplier = supplier;
        this.valueSetter = resultCallback;
    }
    
    @Override
    public Object getValue(final EditValueType editValueType) {
        return this.valueSupplier.get();
    }
    
    @Override
    public void commitValue(final EditValueType editValueType, final Serializable serializable, final boolean adjusting) {
        // Commits made while the value is still being adjusted are ignored, so one drag makes one
        // change and one undo point.
        if (!adjusting) {
            // An unchanged value ends here, so no duplicate undo point is added. Both sides must
            // be Integer, since both are cast.
            if (((Integer)serializable).intValue() == ((Integer)this.valueSupplier.get()).intValue()) {
                return;
            }
            this.valueSetter.accept((Integer)serializable);
            this.owner.body.timeline.refreshAfterChange();
            this.owner.applyMusicSettings();
            final long version = this.owner.body.audioLevelHistory.record(this.owner.lastChange);
            this.owner.body.modSelections.addUndoPoint(new ModSelections.UndoPoint("audiosettings.audio_music.audio_levels").setExpandedSidePanel(true).setAudioLevelsVersion(version));
            if (this.owner.body.frameDisplay.getState() == ScreencastFrameDisplay.State.play) {
                EventQueue.invokeLater(new AudioLevelRefreshRunnable(this));
            }
        }
    }
    
    @Override
    public void close() {
    }
}
