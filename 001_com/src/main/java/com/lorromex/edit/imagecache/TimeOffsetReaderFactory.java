package com.lorromex.edit.imagecache;

import com.lorromex.AudioSource2;
import com.lorromex.SeekableAudioSource;

/**
 * Wraps each stream from the parent cursor source so that reading it installs an amplify lookup.
 */
class TimeOffsetReaderFactory implements SeekableAudioSource {
    final SeekableAudioSource sourceReader;

    final SelectionRenderer owner;

    TimeOffsetReaderFactory(SelectionRenderer selectionRenderer, SeekableAudioSource delegate) {
        this.owner = selectionRenderer;
        this.sourceReader = delegate;
    }

    /**
     * The parent's value at that time must be an AudioSource2, or the cast throws.
     */
    public AudioSource2 readFrame(long time) {
        // wrapped so that volume overlays can amplify the audio
        return new AmplifyingStream(this, (AudioSource2) this.sourceReader.valueAt(time));
    }

    @Override
    public Object valueAt(long time) {
        return this.readFrame(time);
    }
}
