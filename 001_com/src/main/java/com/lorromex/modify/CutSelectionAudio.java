/*
 * Treats a selection as removed time. The recording and scripted wrappers and the sized playback
 * wrapper return sources whose cursors have no frames, and the replaced wrapper wraps the start
 * source in a SeekSource. Durations are the negated selection length. mapTimeAt moves source times
 * across the cut into output time, and mapWithCut (and removeDuration through it) maps output
 * times back by adding the length after the cut start.
 */
package com.lorromex.modify;

import com.lorromex.TimedValueSource;
import com.lorromex.modify.ModSelections.Selection;

import java.awt.Dimension;

/**
 * Cuts a selection: its sources are empty and times after the selection shift back by the selection length.
 */
public class CutSelectionAudio extends AudioSelectionBase {

    public CutSelectionAudio(ModSelections aSize) {
        super(aSize);
    }

    @Override
    public TimedValueSource wrapPlaybackSized(String aDataId, Dimension aSize, TimedValueSource aStartSource) {
        return new EmptySizedSource(this);
    }

    @Override
    public TimedValueSource wrapRecording(String aDataId, TimedValueSource aStartSource) {
        return new TrimSource(this);
    }

    @Override
    public TimedValueSource wrapScripted(String aDataId, TimedValueSource aStartSource) {
        return new DelaySource(this);
    }

    @Override
    public TimedValueSource wrapReplaced(String aDataId, TimedValueSource aStartSource) {
        return new SeekSource(this, aStartSource);
    }

    @Override
    public long getDuration(String aDataId) {
        // Finds the selection from the data id and negates its length, e.g. a 2000 ms selection
        // gives -2000.
        Selection sel = findSelection(aDataId);
        return -sel.getLenMS();
    }

    @Override
    public long getSelectionLength(String aDataId, Selection aSel) {
        return -aSel.getLenMS();
    }

    @Override
    public boolean hasContent(String aRefDataId) {
        return true;
    }

    @Override
    public boolean hasMedia(String aDataId) {
        // Media exists only when the selection has a non-zero length.
        return getDuration(aDataId) != 0;
    }

    @Override
    public long mapTimeAt(String aDataId, Selection aSel, long aTimeMS, long aDurationMS) {
        // With start 1000 and length 500: 800 stays 800, 1200 falls inside the cut and snaps to
        // 1000, and 2000 becomes 1500; results never go below 0. aDataId and aDurationMS are not
        // used.
        if(aTimeMS < aSel.getStartMS()) {
            return aTimeMS;
        }
        else if(aTimeMS < (aSel.getStartMS() + aSel.getLenMS())) {
            return aSel.getStartMS();
        }
        else {
            return Math.max(0, aTimeMS - aSel.getLenMS());
        }
    }

    @Override
    public long removeDuration(String aDataId, Selection aSel, long aStartMS, long aDurationMS) {
        // Passes false for the start flag; mapWithCut then uses the selection length, not
        // aDurationMS.
        return mapWithCut(aDataId, aSel, aStartMS, false, aDurationMS);
    }

    @Override
    public long mapWithCut(String aDataId, Selection aSel, long aTimeMS, boolean aShiftStart, long aSelLenMS) {
        // With start 1000 and length 500: 1000 with the flag set gives 1500, 1000 without it stays
        // 1000, and 1500 gives 2000. This reverses mapTimeAt for times after the cut (2000 to 1500
        // and back).
        if(aShiftStart && (aTimeMS == aSel.getStartMS())) {
            return aTimeMS + aSel.getLenMS();
        }
        else if(aTimeMS <= aSel.getStartMS()) {
            return aTimeMS;
        }
        else {
            return aTimeMS + aSel.getLenMS();
        }
    }

}
