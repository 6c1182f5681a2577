/*
 * Shifts a timed audio lookup so play times count from the task's start. Each lookup reads the
 * source at playMS plus task.startMS and limits the result to what remains of task.lengthMS.
 */
package com.lorromex.modify.task;

import com.lorromex.AudioSource;
import com.lorromex.LimitedAudioReader;
import com.lorromex.TimedLookup;

/**
 * Offsets and limits an audio source to the selection.
 */
class OffsetOverlaySource implements TimedLookup {

    final TimedLookup source;
    final ModEditorContext context;

    OffsetOverlaySource(ModEditorContext context, TimedLookup source) {
        this.context = context;
        this.source = source;
    }

    public AudioSource valueAt(long playMS) {
        AudioSource audio = (AudioSource) source.valueAt(playMS + context.task.startMS);
        // For example, with a lengthMS of 10000 and a playMS of 4000, the reader is limited to
        // 6000.
        return new LimitedAudioReader(audio, context.task.lengthMS - playMS);
    }
}
