/*
 * Selection adapter for video replacement that chooses what to replace in each stream from the
 * ReplaceVideo tool's replaceTypes. Playback gets preview frames when screen is chosen, recording
 * gets them when webcam is chosen, and replaced audio becomes silence when micaudio is chosen.
 * Otherwise the existing source is returned. Scripted streams are always swapped for fresh mouse
 * positions. The selection is the tool's, the recording format is kept, and no audio file is
 * reported.
 */
package com.lorromex.edit.tools;

import com.lorromex.TimedValueSource;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.tools.Replace.ReplaceType;
import com.lorromex.modify.MarkedSelections;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;

import javax.sound.sampled.AudioFormat;

class ReplaceVideoSelectionProvider extends MarkedSelections {
    final TimeSpan settings;
    final ReplaceVideo video;

    ReplaceVideoSelectionProvider(ReplaceVideo video, ModSelections delegate, TimeSpan settings) {
        super(delegate);
        this.video = video;
        this.settings = settings;
    }

    @Override
    public TimedValueSource wrapPlayback(String projectFolder, TimedValueSource existing) {
        // Screen playback and webcam recording both go through wrapSkipped, so both get the same
        // preview placeholder.
        return video.replaceTypes.contains(ReplaceType.screen) ?
                wrapSkipped(existing) : existing;
    }

    @Override
    public TimedValueSource wrapScripted(String projectFolder, TimedValueSource existing) {
        // The existing source is discarded whatever replace types are set.
        return new ReplaceVideoMouseProvider(this);
    }

    @Override
    public TimedValueSource wrapRecording(String projectFolder, TimedValueSource existing) {
        return video.replaceTypes.contains(ReplaceType.webcam) ?
                wrapSkipped(existing) : existing;
    }

    @Override
    public TimedValueSource wrapReplaced(String projectFolder, TimedValueSource existing) {
        if (!video.replaceTypes.contains(ReplaceType.micaudio)) {
            return existing;
        }
        // The silence runs from the requested time up to the settings end.
        return new ReplaceVideoMicAudioProvider(this, existing);
    }

    @Override
    public Selection findSelection(String projectFolder) {
        return video.selection;
    }

    @Override
    public AudioFormat adjustFormat(String projectFolder, Selection selection, AudioFormat recordingFormat) {
        // Same as recording format
        return recordingFormat;
    }

    @Override
    public boolean hasAudioFile(String projectFolder, Selection selection) {
        return false;
    }

    private TimedValueSource wrapSkipped(TimedValueSource existing) {
        return new ReplaceVideoScreenWrapper(this, existing);
    }
}
