/*
 * Produces silent audio in a fixed format for a track beginning at a stored start. Each open wraps
 * a silent reader in a fill reader, offset by the distance from the requested time to that start.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.SilenceFillAudioReader;
import com.lorromex.SilentAudioReader;
import com.lorromex.TimedValueSource;

import javax.sound.sampled.AudioFormat;

class SilentAudioTrackSource implements TimedValueSource {
    final ModifiedMedia owner;
    final AudioFormat format;
    final long start;

    SilentAudioTrackSource(ModifiedMedia modifiedMedia, AudioFormat format, long start) {
        this.owner = modifiedMedia;
        this.format = format;
        this.start = start;
    }

    public AudioSource2 open(long time) {
        // With start 5000 and time 2000 the offset is 3000; it goes negative once time passes
        // start.
        return new SilenceFillAudioReader(new SilentAudioReader(format), start - time);
    }

    public Object valueAt(long time) {
        return open(time);
    }    
}
