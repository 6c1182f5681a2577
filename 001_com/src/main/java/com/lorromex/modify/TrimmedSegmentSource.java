/*
 * Produces the audio to play at a time inside a trimmed selection. trimmedSegment maps the time
 * onto the delegate's timeline using the original start and added spans stored in the selection
 * file's StateStore. It then makes one read from the delegate with AudioEditSource.scriptingActive
 * set, and takes the actual source and time from AudioEditSource.pendingAudio. The result is
 * padded with silence up to the segment length, or is a silent reader when nothing is pending.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.SilenceFillAudioReader;
import com.lorromex.SilentAudioReader;
import com.lorromex.TimedValueSource;
import com.lorromex.common.AppConstants;
import com.lorromex.common.Pair;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.StateStore;

import java.util.Iterator;
import java.util.List;

/**
 * Class to suck the audio for a trim segment
 */
class TrimmedSegmentSource implements TimedValueSource {
    final ModSelections.Selection selection;
    final String fileName;
    final TimedValueSource delegate;
    final AudioEditSource owner;

    TrimmedSegmentSource(AudioEditSource instance,
            ModSelections.Selection selection, String selectionFileName,
            TimedValueSource segmentSource) {
        owner = instance;
        this.selection = selection;
        fileName = selectionFileName;
        delegate = segmentSource;
    }

    public AudioSource2 trimmedSegment(long timeMS) {
        // The segment length is the selection's own length plus the duration the owner reports for
        // the selection file.
        long lenMS = selection.getLenMS() + owner.getDuration(fileName);
        AudioSource2 reader;
        AudioEditSource.scriptingActive.set(true);
        StateStore ourStore = new StateStore(owner.selections.getTmpDir(), fileName);
        long adjustedTime = timeMS;
        // When no original start was stored, it defaults to the current start, which makes
        // trimOffset 0.
        long oldSelectStart = ((Long)ourStore.get("rm-origStart",
                Long.valueOf(selection.getStartMS()))).longValue();
        long trimOffset = selection.getStartMS() - oldSelectStart;
        // This reduces to timeMS plus the stored original start: with start 5000 and stored 4000,
        // trimOffset is 1000 and timeMS 300 gives 4300.
        long adjustedTimeMS = timeMS + selection.getStartMS() - trimOffset;
        List addOns = ourStore.getList("rm-addOns");
        Iterator it = addOns.iterator();

        // Each added span that starts before adjustedTimeMS, or ends at or before it, shifts
        // adjustedTime (which began at timeMS) by its length; for example, a 200 ms span starting
        // at 4100 turns 300 into 500.
        while (it.hasNext()) {
            SpanHolder sg = (SpanHolder)it.next();
            if (adjustedTimeMS >= sg.getEnd2())
                adjustedTime += sg.getLength();
            else if (adjustedTimeMS > sg.getStart())
                adjustedTime += sg.getLength();
            // else, nothing...
        }

        // read from the delegate once; the audio to play is then taken from
        // pendingAudio
        (reader = ((AudioSource2)delegate.valueAt(adjustedTime + 2))).close();

        // If the delegate read left nothing here, the segment is silent in the application's fixed
        // audio format.
        Pair capturedAudio = (Pair)AudioEditSource.pendingAudio.get();
        if (capturedAudio == null) {
            return new SilentAudioReader(AppConstants.audioFormat);
        }
        TimedValueSource audioSource = (TimedValueSource)capturedAudio.getFirst();
        long out_time = ((Long)capturedAudio.getSecond()).longValue();
        reader = ((AudioSource2)audioSource.valueAt(out_time));
        // Cleared after use, so a later call does not replay this audio.
        AudioEditSource.pendingAudio.set(null);
        // Silence fills out the rest, up to lenMS - timeMS, the time left in the segment from the
        // requested point.
        return new SilenceFillAudioReader(reader, lenMS - timeMS);
    }

    @Override
    public Object valueAt(long timeMS) {
        return trimmedSegment(timeMS);
    }

}
