/*
 * Opens the wrapped audio at the requested position and caps it with CapturedAudioReaderLimited at
 * the selection's length in milliseconds. That length is read on each open, not fixed at
 * construction.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.CapturedAudioReaderLimited;
import com.lorromex.TimedValueSource;

class SelectionAudioSource implements TimedValueSource {
    final MarkedSelections owner;

    final TimedValueSource source;

    final ModSelections.Selection selection;

    SelectionAudioSource(MarkedSelections owner, TimedValueSource source, ModSelections.Selection selection) {
        this.owner = owner;
        this.source = source;
        this.selection = selection;
    }

    public AudioSource2 create(long position) {
        return new CapturedAudioReaderLimited((AudioSource2) this.source.open(position), this.selection.getLenMS());
    }

    @Override
    public Object open(long position) {
        return create(position);
    }
}
