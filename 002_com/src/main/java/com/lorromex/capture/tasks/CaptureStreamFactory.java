package com.lorromex.capture.tasks;

import com.lorromex.AudioSource;
import com.lorromex.LimitedAudioReader;
import com.lorromex.EndlessSilentAudioSource;
import com.lorromex.TimedLookup;

import javax.sound.sampled.AudioFormat;

class CaptureStreamFactory implements TimedLookup {

    final AudioFormat format;
    final AudioFrameSourceFactory owner;

    CaptureStreamFactory(AudioFrameSourceFactory owner, AudioFormat format) {
        this.owner = owner;
        this.format = format;
    }

    /**
     * The key is ignored: every lookup returns a new silent source in this format, as long as
     * the owner's recording.
     */
    @Override
    public AudioSource valueAt(long key) {
        EndlessSilentAudioSource source = new EndlessSilentAudioSource(this.format);

        return new LimitedAudioReader(source, this.owner.getDurationMs());
    }
}
