/*
 * Track factory for selections. Playback wrapping stores the given source and returns an
 * empty-selection source. Recording wrapping returns a filtered source that later opens frames
 * from that stored source.
 */
package com.lorromex.modify;

import com.lorromex.TimedValueSource;
import com.lorromex.modify.ModSelections.Selection;

public class SelectionTrackFactory extends AudioSelectionBase {
    TimedValueSource source;
    
    public SelectionTrackFactory(ModSelections tracked) {
        super(tracked);
    }
    
    @Override
    public TimedValueSource wrapPlayback(String filename,
                                         TimedValueSource source) {
        Selection sel = findSelection(filename);
        
        // Stored on the shared factory, so each playback wrap replaces the source that earlier
        // recording wrappers read from on their next open.
        this.source = source;
        return new EmptySelectionSource(this, sel);
    }

    @Override
    public TimedValueSource wrapRecording(String filename,
                                          TimedValueSource source) {
        Selection sel = findSelection(filename);
        return new FilteredSelectionSource(this, sel);
    }

    /**
     * Reports an audio file for every filename and selection.
     */
    @Override
    public boolean hasAudioFile(String filename, Selection sel) {
        return true;
    }
    
}
