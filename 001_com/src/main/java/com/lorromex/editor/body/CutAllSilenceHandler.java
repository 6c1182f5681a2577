/*
 * Menu action that cuts every silence span whose pair has a null first element. It then refreshes
 * the body and the menu, records a single undo point and queues an EditorRefreshTask.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Pair;
import com.lorromex.common.TimeSpan;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.modify.ModSelections;

import java.awt.EventQueue;

class CutAllSilenceHandler implements ActivationListener {
    final MicSilenceMenu owner;

    CutAllSilenceHandler(MicSilenceMenu silenceMenu) {
        this.owner = silenceMenu;
    }

    @Override
    public void onActivate(EditButton editButton) {
        // Walks silencePairs from the last index down to 0. An empty list skips the loop, but the
        // refreshes and the undo point still happen.
        int i = owner.body.silencePairs.size() - 1;
        while (i >= 0) {
            Pair pair = (Pair) owner.body.silencePairs.get(i);
            if (pair.getFirst() == null) {
                com.lorromex.edit.SpeedEditHelper.cutSilence((TimeSpan) pair.getSecond(), owner.body.selections, "narration_cutsilence_all");
            }
            i--;
        }
        owner.body.refreshAfterModify();
        owner.scheduleRefresh();
        // The audio levels version is read after refreshAfterModify. It is stored with the current
        // position on the undo point labelled mic_silence_cutall.
        long ver = owner.body.audioLevels.getVersion();
        owner.body.selections.addUndoPoint(new ModSelections.UndoPoint("mic_silence_cutall", owner.body.position).setAudioLevelsVersion(ver));
        EventQueue.invokeLater(new EditorRefreshTask(this));
    }
}
