/*
 * Applies a silence edit around one narration span, chosen by the action string: cut, absorb or
 * speed up. Afterwards it clears the body's pending narration, refreshes, and adds an undo point
 * named after the action at the current position, tagged with the time source's version.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Pair;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.SpanHolder;
import com.lorromex.modify.ModSelections;

import java.util.List;

class NarrationSilenceAction implements ResultCallback {
    final SpanHolder holder;
    final Edit2Body body;

    NarrationSilenceAction(Edit2Body body, SpanHolder holder) {
        this.body = body;
        this.holder = holder;
    }

    public void applyNarration(String action) {
        String opName = "narration_" + action;
        // An action that matches no branch skips the edit but still goes through the cleanup and
        // the undo point below.
        if (action.equals("cutsilence")) {
            com.lorromex.edit.SpeedEditHelper.cutNarrationSilence(this.holder, this.body.modSelections, opName);
        } else if (action.equals("absorbsilence")) {
            // Holds the end of the last pair, in list order, whose second span ends before this
            // span starts; it stays 0 if there is none.
            long lowerBound = 0;
            for (Pair pair : (List<Pair>) this.body.spanPairs) {
                if (((SpanHolder) pair.getSecond()).getEnd() < this.holder.getStart()) {
                    lowerBound = ((SpanHolder) pair.getSecond()).getEnd();
                }
            }
            // New start is three frames before this span but never earlier than that bound.
            // Example: start 1000, frame 40, earlier end 900 gives max(900, 880) = 900.
            long newDuration = Math.max(lowerBound, this.holder.getStart() - (this.body.overlayTimeline.getFrameDuration() * 3L));
            com.lorromex.edit.SpeedEditHelper.absorbNarrationSilence(this.holder, newDuration, this.body.modSelections, opName);
        } else if (action.equals("speedupsilence")) {
            com.lorromex.edit.SpeedEditHelper.speedUpNarrationSilence(this.holder, this.body.modSelections, this.body.overlayTimeline, opName);
        }
        this.body.pendingNarration = null;
        this.body.refreshAfterModify();
        long version = this.body.timeSource.getVersion();
        this.body.modSelections.addUndoPoint(
            new ModSelections.UndoPoint("mic_silence_" + action, this.body.position)
                .setAudioLevelsVersion(version));
    }

    @Override
    public void onResult(Object result) {
        applyNarration((String) result);
    }
}
