package com.lorromex.edit.tools;

import com.lorromex.TimedValueSource;
import com.lorromex.common.AppConstants;
import com.lorromex.edit.EditController;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.modify.RecordingMod;

import javax.sound.sampled.AudioFormat;

/**
 * Presents the inserted part as a recording mod. Every length query answers startTime, and
 * insertMore's range and insert name steer the rest.
 */
class InsertMoreSelection extends RecordingMod
{
    final InsertMore insertMore;
    final long startTime;
    final EditController source;

    InsertMoreSelection(InsertMore insertMore, ModSelections s, long startTime, EditController source)
    {
        super(s);
        this.insertMore = insertMore;
        this.startTime = startTime;
        this.source = source;
    }

    @Override
    public long getDuration(String name)
    {
        return startTime;
    }

    @Override
    public long removeDuration(String name, Selection src, long start, long len)
    {
        // This passes insertMore's insert name instead of the name it was given.
        return super.removeDuration(insertMore.insertName, src, start, len);
    }

    @Override
    public long mapToSourceTime(String name, Selection src, long time)
    {
        // This maps through insertMore's insert name, so the name argument is ignored.
        return super.mapToSourceTime(insertMore.insertName, src, time);
    }

    @Override
    protected long getTotalDuration(String name)
    {
        return startTime;
    }

    @Override
    public int indexOfSelection(String name)
    {
        // -1 means this part is not at any index among the selections.
        return -1;
    }

    @Override
    public TimedValueSource wrapPlayback(String name, TimedValueSource src)
    {
        // With no range, the source's whole video is used. With a range, a clipped part is built
        // instead.
        if (insertMore.range==null)
            return source.getVideoProvider();
        return new ClipPartFactory(this);
    }

    @Override
    public TimedValueSource wrapRecording(String name, TimedValueSource src)
    {
        return new SilencePartFactory(this);
    }

    @Override
    public TimedValueSource wrapScripted(String name, TimedValueSource src)
    {
        return new MousePartFactory(this);
    }

    @Override
    public TimedValueSource wrapReplaced(String name, TimedValueSource src)
    {
        // With no range, the source's audio is used as is, or the silent fallback if there is
        // none.
        if (insertMore.range==null)
            return getFormat();
        return new WebcamPartFactory(this);
    }

    final TimedValueSource getFormat()
    {
        // When the controller has no audio source, a silent fallback takes its place.
        TimedValueSource fmt = source.getCursorProvider();
        if (fmt!=null) return fmt;
        return new FallbackPartFactory(this);
    }

    @Override
    public boolean hasAudioFile(String name, Selection src)
    {
        return false;
    }

    @Override
    public AudioFormat adjustFormat(String name, Selection src, AudioFormat fmt)
    {
        // A source with mixed audio always gets the app's audio format, and the adjustment
        // is skipped.
        if (source.getCursorProvider() != null)
            return AppConstants.audioFormat;
        return super.adjustFormat(name, src, fmt);
    }
}
