/*
 * Audio source yielding endless silence in a given format. Every read fills the whole buffer with
 * zeros and reports it full, so it never signals an end.
 */
package com.lorromex;

import java.util.Arrays;

import javax.sound.sampled.AudioFormat;

public class SilentAudioReader implements AudioSource2 {
    private AudioFormat format;

    public SilentAudioReader(AudioSource2 audioSource) {
        this(audioSource.getFormat());
        
        // Only the wrapped source's format is kept; the source itself is closed at once.
        audioSource.close();
    }

    public SilentAudioReader(AudioFormat format) {
        this.format = format;
    }

    @Override
    public int read2(byte[] buf) {
        Arrays.fill(buf, (byte)0 );
        return buf.length;
    }

    @Override
    public AudioFormat getFormat() {
        return format;
    }


    @Override
    public void close() {

    }
}
