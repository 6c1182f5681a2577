/*
 * Contract for a media handler tied to named selections. Wrap methods decorate a TimedValueSource
 * for playback, recording, scripted or replaced use. Query methods report durations, formats,
 * audio types, video size and presence of media. Mapping methods translate times across a
 * selection's edit.
 */
package com.lorromex.modify;

import java.awt.Dimension;
import java.util.List;

import javax.sound.sampled.AudioFormat;

import com.lorromex.TimedValueSource;

public interface EditableAudioSource {

    /**
     * Each wrap method takes a media name and the source to decorate, and returns a
     * TimedValueSource.
     */
    public abstract TimedValueSource wrapPlayback(String s, TimedValueSource valueSource);

    public abstract TimedValueSource wrapPlaybackSized(String s, Dimension dimension,
            TimedValueSource valueSource);

    public abstract TimedValueSource wrapRecording(String s, TimedValueSource valueSource);

    public abstract TimedValueSource wrapScripted(String s, TimedValueSource valueSource);

    public abstract TimedValueSource wrapReplaced(String s, TimedValueSource valueSource);

    public abstract long getDuration(String s);

    public abstract long getSelectionLength(String s, ModSelections.Selection selection);

    public abstract long getSourceLength(String s);

    public abstract AudioFormat adjustFormat(String s, ModSelections.Selection selection, AudioFormat format);

    public abstract List getAudioTypes(String s, ModSelections.Selection selection);

    public abstract Dimension getVideoSize(String s);

    public abstract boolean hasContent(String s);

    public abstract boolean hasMedia(String s);

    public abstract long shiftTime(String s, ModSelections.Selection selection, long l, int i, ModSelections selections);

    public abstract long shiftTimeRange(String s, ModSelections.Selection selection, long l, long l1, int i,
            ModSelections selections);

    public abstract long mapToSourceTime(String s, ModSelections.Selection selection, long l);

    public abstract long removeDuration(String s, ModSelections.Selection selection, long l, long l1);

    public abstract long mapWithCut(String s, ModSelections.Selection selection, long l, boolean shiftStart, long l1);

    public abstract boolean hasAudioFile(String s, ModSelections.Selection selection);

    public abstract String getReplacementName(String s, ModSelections.Selection selection);

    /**
     * Adds to the list the caller passes in rather than returning a new one.
     */
    public abstract void collectFiles(String s, ModSelections.Selection selection, List list);
}
