/*
 * Menu action that speeds up every silence span whose pair has a null first element, passing the
 * overlay track along. It then refreshes the body and the menu, records a single undo point and
 * queues SpeedUpAllRefreshTask.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Pair;
import com.lorromex.common.TimeSpan;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.modify.ModSelections;

import java.awt.EventQueue;

class SpeedUpAllSilenceHandler implements ActivationListener {
    final MicSilenceMenu owner;

    SpeedUpAllSilenceHandler(MicSilenceMenu silenceMenu) {
        this.owner = silenceMenu;
    }

    @Override
    public void onActivate(EditButton editButton) {
        // Walks from the last pair down to index 0. With an empty list, only the refreshes and the
        // undo point happen.
        int i = owner.body.silencePairs.size() - 1;
        while (i >= 0) {
            Pair pair = (Pair) owner.body.silencePairs.get(i);
            if (pair.getFirst() == null) {
                com.lorromex.edit.SpeedEditHelper.speedUpSilence((TimeSpan) pair.getSecond(), owner.body.selections, owner.body.overlayTrack, "narration_speedupsilence_all");
            }
            i--;
        }
        owner.body.refreshAfterModify();
        owner.scheduleRefresh();
        // The version is read after refreshAfterModify and stored with the position on the undo
        // point labelled mic_silence_speedupall.
        long ver = owner.body.audioLevels.getVersion();
        owner.body.selections.addUndoPoint(new ModSelections.UndoPoint("mic_silence_speedupall", owner.body.position).setAudioLevelsVersion(ver));
        EventQueue.invokeLater(new SpeedUpAllRefreshTask(this));
    }
}
