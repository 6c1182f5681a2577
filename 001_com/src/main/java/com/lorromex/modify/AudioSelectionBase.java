/*
 * Default, pass-through implementation of EditableAudioSource for an edit over ModSelections. Wrap
 * methods return the given source unchanged, except the replaced one, which returns null;
 * durations and lengths are zero; and time mapping returns the input time. The time methods chain:
 * shiftTime calls shiftTimeRange, which calls mapTimeAt, while mapToSourceTime and mapWithCut both
 * call removeDuration, so a subclass that overrides one of the last methods changes every caller
 * above it. A per-thread list of pairs lets combinedGain multiply the gains of registered
 * VolumeProviders. Selections are looked up from a data id whose second dot-separated part is a
 * number.
 */
package com.lorromex.modify;

import com.lorromex.TimedValueSource;
import com.lorromex.VolumeProvider;
import com.lorromex.cloud.FileUploadContent;
import com.lorromex.common.Pair;
import com.lorromex.common.Supplier;
import com.lorromex.modify.ModSelections.Selection;

import java.awt.Dimension;
import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFormat;

public class AudioSelectionBase implements EditableAudioSource {

    public AudioSelectionBase(ModSelections aAudioEdit) {
        selections = aAudioEdit;
    }

    protected ModSelections selections;

    /**
     * Each thread gets its own ArrayList from PairListThreadLocal, so addPair and removePair on
     * one thread never change what combinedGain sees on another; entries stay until removed.
     */
    private static ThreadLocal pairStack = new PairListThreadLocal();
    /**
     * Per-thread map that combinedGain fills with, for each audio type, how many providers gave a
     * gain other than 1; TypeCountThreadLocal creates it on first use.
     */
    private static ThreadLocal typeCounts = new TypeCountThreadLocal();

    /**
     * Gets the pair list of the current thread. The first part of each pair is a VolumeProvider that supplies a gain per audio type.
     */
    private static List currentPairs() {
        return (List) pairStack.get();
    }

    /**
     * Duplicates are kept, so the same pair added twice applies its gain twice.
     */
    public static void addPair(Pair aPair) {
        currentPairs().add(aPair);
    }

    /**
     * Removes only the first equal occurrence, which matches one earlier addPair.
     */
    public static void removePair(Pair aPair) {
        currentPairs().remove(aPair);
    }

    /**
     * Multiplies gainFor(aType) over every pair in this thread's list, starting from 1, so an
     * empty list gives 1; each first part must be a VolumeProvider or the cast fails. Before
     * returning, it stores the count of non-unity gains for aType in the thread's count map.
     * Example: gains 0.5, 1 and 2 give 1.0 with count 2.
     */
    public static float combinedGain(AudioType aType) {
        List pairs = currentPairs();
        int cnt = 0;
        float ret = 1;
        Iterator itr = pairs.iterator();
        while(itr.hasNext()) {
            Pair pair = (Pair) itr.next();
            VolumeProvider vp = (VolumeProvider) pair.getFirst();
            float current = vp.gainFor(aType);
            // Only a gain exactly equal to 1 is left out of the count; it still takes part in the
            // product.
            if(current != 1) {
                cnt++;
            }
            ret *= current;
        }
        ((Map) typeCounts.get()).put(aType, cnt);
        return ret;
    }

    protected Supplier listener;

    public void setListener(Supplier aListener) {
        listener = aListener;
    }

    /**
     * Parses the number after the first dot, so "a.3.x" gives 3; an id without a dot or with a
     * non-numeric second part throws. Returns the first selection whose mod data id equals that
     * number; if none matches, the number is used as a position in getSelections(), so "a.3" then
     * returns the fourth selection.
     */
    public Selection findSelection(String aDataId) {
        String[] split = aDataId.split("\\.");
        long mediaId = Long.valueOf(split[1]);

        Iterator itr = selections.getSelections().iterator();
        while(itr.hasNext()) {
            Selection selection = (Selection) itr.next();
            if(selection.getModDataId() == mediaId) {
                return selection;
            }
        }

        return selections.getSelections().get((int) mediaId);
    }

    /**
     * Same parsing and search as findSelection, but returns the match's position; with no match it
     * returns the parsed number itself, which is the same position findSelection falls back to.
     */
    public int indexOfSelection(String aDataId) {
        String[] split = aDataId.split("\\.");
        long mediaId = Long.valueOf(split[1]);

        Iterator itr = selections.getSelections().iterator();
        int idx = 0;
        while(itr.hasNext()) {
            Selection selection = (Selection) itr.next();
            if(selection.getModDataId() == mediaId) {
                return idx;
            }
            idx++;
        }
        return (int) mediaId;
    }

    /**
     * The base wrappers hand back the start source, so the playback, recording and scripted paths
     * run through unchanged.
     */
    @Override
    public TimedValueSource wrapPlayback(String aDataId, TimedValueSource aStartSource) {
        return aStartSource;
    }

    @Override
    public TimedValueSource wrapPlaybackSized(String aDataId, Dimension aSize, TimedValueSource aStartSource) {
        // The size is ignored and playback wrapping is reused, so a subclass that overrides only
        // wrapPlayback changes both.
        return wrapPlayback(aDataId, aStartSource);
    }

    @Override
    public TimedValueSource wrapRecording(String aDataId, TimedValueSource aStartSource) {
        return aStartSource;
    }

    @Override
    public TimedValueSource wrapScripted(String aDataId, TimedValueSource aStartSource) {
        return aStartSource;
    }

    @Override
    public TimedValueSource wrapReplaced(String aDataId, TimedValueSource aStartSource) {
        // Unlike the other wrappers, this one returns null, so callers must handle a missing
        // replacement source.
        return null;
    }

    @Override
    public long getDuration(String aDataId) {
        return 0l;
    }

    @Override
    public long getSelectionLength(String aDataId, Selection aSel) {
        // Follows getDuration, so a subclass that overrides getDuration also changes the selection
        // length unless it overrides this too.
        return getDuration(aDataId);
    }

    @Override
    public long getSourceLength(String aDataId) {
        return 0L;
    }

    @Override
    public AudioFormat adjustFormat(String aDataId, Selection aSel, AudioFormat aFormat) {
        return aFormat;
    }

    @Override
    public List getAudioTypes(String aDataId, Selection aSel) {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Dimension getVideoSize(String aDataId) {
        return null;
    }

    @Override
    public boolean hasContent(String aRefDataId) {
        return true;
    }

    @Override
    public boolean hasMedia(String aDataId) {
        return true;
    }

    @Override
    public long shiftTime(String aDataId, Selection aSel, long aTime, int aType, ModSelections aCtx) {
        // Passes getDuration as the range length; shiftTimeRange then ignores aType and aCtx and
        // maps with mapTimeAt.
        return shiftTimeRange(aDataId, aSel, aTime, getDuration(aDataId), aType, aCtx);
    }

    @Override
    public long shiftTimeRange(String aDataId, Selection aSel, long aStart, long aLen, int aType, ModSelections aCtx) {
        return mapTimeAt(aDataId, aSel, aStart, aLen);
    }

    /**
     * Hook for subclasses; the base returns the start time unchanged.
     */
    protected long mapTimeAt(String aDataId, Selection aSel, long aStart, long aLen) {
        return aStart;
    }

    @Override
    public long mapToSourceTime(String aDataId, Selection aSel, long aStart) {
        // Uses getDuration as the removed span, so a subclass's removeDuration decides the result.
        return removeDuration(aDataId, aSel, aStart, getDuration(aDataId));
    }

    @Override
    public long removeDuration(String aDataId, Selection aSel, long aStart, long aDuration) {
        return aStart;
    }

    @Override
    public long mapWithCut(String aDataId, Selection aSel, long aTime, boolean aStart, long aCutTime) {
        // The aStart flag is ignored here, and the cut time is passed to removeDuration as the
        // duration.
        return removeDuration(aDataId, aSel, aTime, aCutTime);
    }

    @Override
    public boolean hasAudioFile(String aDataId, Selection aSelection) {
        return false;
    }

    @Override
    public String getReplacementName(String aDataId, Selection aSel) {
        // The name comes from the selection's type enum, so aSel must not be null.
        return aSel.getType().name();
    }

    @Override
    public void collectFiles(String aDataId, Selection aSel, List aResults) {
    }

    protected void addCommonSources(String aRefDataId, Selection aSel, List aV) {
        // Looks up the StateStore file for the reference id in the selections' temp directory and
        // adds it only if it exists.
        addFileIfPresent(com.lorromex.common.StateStore.getFile(selections.getTmpDir(), aRefDataId), aSel, aV);
    }

    protected void addFileIfPresent(File aFile, Selection aSel, List aV)
    {
        // Missing files and zero-length files are skipped, so only files with content are wrapped
        // as FileUploadContent.
        if(aFile.exists() && aFile.length() > 0) {
            aV.add(new FileUploadContent(aFile));
        }
    }
}
