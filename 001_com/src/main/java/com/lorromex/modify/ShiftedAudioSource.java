/*
 * Reads audio from a source shifted by offset, so time 0 here is offset in the source, and caps it
 * at what remains of length.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.CapturedAudioReaderLimited;
import com.lorromex.TimedValueSource;

class ShiftedAudioSource implements TimedValueSource {
    final TimedValueSource source;
    final long offset;
    final long length;
    final ModifiedMedia media;

    ShiftedAudioSource(ModifiedMedia media, TimedValueSource source, long offset, long length) {
        this.media = media;
        this.source = source;
        this.offset = offset;
        this.length = length;
    }

    public AudioSource2 frameAt(long time) {
        // For example, offset 2000, length 500 and time 100 read the source at 2100, limited to
        // 400.
        return new CapturedAudioReaderLimited((AudioSource2) this.source.valueAt(time + this.offset), this.length - time);
    }

    @Override
    public Object valueAt(long time) { return frameAt(time); }
}
