/*
 * Selection adapter for the audio replacement tool. Playback streams are wrapped in
 * ReplaceAudioSourceWrapper and replaced audio in a silence provider; scripted and recording
 * streams are returned as given. The selection comes from the ReplaceAudio tool, and the time span
 * settings set where the silence ends. It reports no audio file and zero duration, keeps the
 * recording format, and maps times to themselves.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.TimeSpan;
import com.lorromex.modify.AudioEditSource;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.TimedValueSource;

import javax.sound.sampled.AudioFormat;

class ReplaceAudioSelectionProvider extends AudioEditSource {
    final TimeSpan settings;
    final ReplaceAudio tool;

    ReplaceAudioSelectionProvider(ReplaceAudio tool, ModSelections delegate, TimeSpan settings) {
        super(delegate);
        this.tool = tool;
        this.settings = settings;
    }

    @Override
    public TimedValueSource wrapPlayback(String projectFolder, TimedValueSource existing) {
        // Playback frames go through pass-through wrappers, so their content is unchanged.
        return new ReplaceAudioSourceWrapper(this, existing);
    }

    @Override
    public TimedValueSource wrapScripted(String projectFolder, TimedValueSource existing) {
        return existing;
    }

    @Override
    public TimedValueSource wrapRecording(String projectFolder, TimedValueSource existing) {
        return existing;
    }

    @Override
    public TimedValueSource wrapReplaced(String projectFolder, TimedValueSource existing) {
        // Replaced audio becomes silence in the existing source's format, lasting from the
        // requested time to the settings end.
        return new ReplaceAudioSilenceProvider(this, existing);
    }

    @Override
    public Selection findSelection(String projectFolder) {
        return tool.selection;
    }

    @Override
    public boolean hasAudioFile(String projectFolder, Selection selection) {
        return false;
    }

    @Override
    public long getDuration(String projectFolder) {
        return 0;
    }

    @Override
    public AudioFormat adjustFormat(String videoFolder, Selection selection, AudioFormat recordingFormat) {
        // Format is the same
        return recordingFormat;
    }

    /**
     * The absolute time and the selection are ignored; the given time is returned unchanged.
     */
    @Override
    public long mapTimeAt(String videoFolder, Selection selection, long time, long absoluteTime) {
        // Original time
        return time;
    }
}
