/*
 * Carries the parameters for applying a recorded video across sections firstIndex through
 * lastIndex. run posts a ReplaceVideoApplier to the event thread, which does the work there.
 */
package com.lorromex.editor.body;

import com.lorromex.common.MarkPositions;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.tools.ReplaceVideo;

import java.awt.EventQueue;

class ReplaceAudioTask implements Runnable {

    final Edit2ScriptBody owner;
    /**
     * Both indexes are inclusive, because the applier loops up to lastIndex + 1.
     */
    final int firstIndex, lastIndex;

    final ReplaceVideo video;
    final String sectionName;
    final TimeSpan span;
    final MarkPositions positions;

    ReplaceAudioTask(Edit2ScriptBody body, int startIndex, String sectionName, ReplaceVideo replacer,
                     TimeSpan span, int endIndex, MarkPositions positions) {
        owner = body;
        this.firstIndex = startIndex;
        this.sectionName = sectionName;
        this.video = replacer;
        this.span = span;
        this.lastIndex = endIndex;
        this.positions = positions;
    }

    @Override public void run() {
        EventQueue.invokeLater(new ReplaceVideoApplier(this));
    }
}
