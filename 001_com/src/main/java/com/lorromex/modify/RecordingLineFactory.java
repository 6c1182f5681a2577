/*
 * Supplies the capture line for a record-over session. Each openLine builds an AudioCaptureLine
 * over one of two inputs: the source's audio, or, when there is no source, silence in the default
 * format filled to startPos. The line gets a filter that never asks for zero fill.
 */
package com.lorromex.modify;

import com.lorromex.AudioCaptureLine;
import com.lorromex.AudioSource2;
import com.lorromex.SilenceFillAudioReader;
import com.lorromex.SilentAudioReader;
import com.lorromex.TimedValueSource;
import com.lorromex.capture.LineOpener;
import com.lorromex.common.AppConstants;

import javax.sound.sampled.TargetDataLine;

final class RecordingLineFactory implements LineOpener {
    final TimedValueSource source;
    final long startPos;

    RecordingLineFactory(TimedValueSource source, long startPos) {
        this.source = source;
        this.startPos = startPos;
    }

    @Override
    public TargetDataLine openLine(long timeoutMs) {
        AudioSource2 audio = this.source != null ? (AudioSource2) this.source.open(timeoutMs) : new SilenceFillAudioReader(new SilentAudioReader(AppConstants.DEFAULT_AUDIO_FORMAT), this.startPos);
        return new AudioCaptureLine(audio, new RecordingLineFilter(this));
    }
}
