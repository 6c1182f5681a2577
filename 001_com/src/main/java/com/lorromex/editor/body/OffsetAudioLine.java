/*
 * Capture line that reports its position with the helper's elapsedMS added, converted to
 * microseconds.
 */
package com.lorromex.editor.body;

import com.lorromex.AudioCaptureLine;
import com.lorromex.AudioSource2;

class OffsetAudioLine extends AudioCaptureLine {

    final SectionLineSupplier owner;

    OffsetAudioLine(SectionLineSupplier owner, AudioSource2 source) {
        super(source);
        this.owner = owner;
    }

    // shifted by the time skipped while recording
    @Override
    public long getMicrosecondPosition() {
        // For example, elapsedMS 1500 with an underlying 2,000,000 µs gives 3,500,000 µs.
        return 1000L *owner.owner.elapsedMS + super.getMicrosecondPosition();
    }
}
