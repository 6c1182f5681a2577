/*
 * Line opener for video replacement recording. Each opened line is an AudioCaptureLine over audio
 * from the given source at the adjusted timestamp. With no source, it uses a silence-fill reader
 * in the app's audio format, built with the stored offset. Every line gets a zero-fill check that
 * answers false.
 */
package com.lorromex.edit.tools;

import com.lorromex.AudioCaptureLine;
import com.lorromex.AudioSource2;
import com.lorromex.SilenceFillAudioReader;
import com.lorromex.SilentAudioReader;
import com.lorromex.TimedValueSource;
import com.lorromex.capture.LineOpener;
import com.lorromex.common.AppConstants;

import javax.sound.sampled.TargetDataLine;

class ReplaceVideoAudioLineFactory implements LineOpener {
    final TimedValueSource source;
    final long offset;

    final ReplaceVideo video;

    ReplaceVideoAudioLineFactory(ReplaceVideo video, TimedValueSource source, long offset) {
        this.video = video;
        this.source = source;
        this.offset = offset;
    }

    @Override
    public TargetDataLine openLine(long adjustTimestamp) {
        // The offset is used only when there is no source, and adjustTimestamp only when there is
        // one.
        AudioSource2 audioSource = source != null ?
                (AudioSource2) source.valueAt(adjustTimestamp) :
                new SilenceFillAudioReader(new SilentAudioReader(AppConstants.audioFormat), offset);
        return new AudioCaptureLine(audioSource, new ReplaceVideoAudioCheck(this));
    }
}
