package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.SilenceFillAudioReader;
import com.lorromex.SilentAudioReader;
import com.lorromex.TimedValueSource;
import com.lorromex.common.Pair;

/**
 * Depends on currentRealChange and pendingRestart, both set by SpeedChangeAudioSource on the same
 * thread.
 */
class SpeedRampAudioSource implements TimedValueSource {
    final ModSelectedSpeedChange owner;

    final long speedMS;

    final long baseMS;

    final double change;

    final TimedValueSource source;

    SpeedRampAudioSource(ModSelectedSpeedChange owner, long speedMS, long baseMS, double change, TimedValueSource source) {
        this.owner = owner;
        this.speedMS = speedMS;
        this.baseMS = baseMS;
        this.change = change;
        this.source = source;
    }

    public AudioSource2 create(long position) {
        long realSpeedMS = this.speedMS;
        double rs = ((Double) ModSelectedSpeedChange.currentRealChange.get()).doubleValue();
        if (rs != 0.0d) {
            // Example: baseMS 8000 with a real change of 0.5 gives 4000.
            realSpeedMS = (long) (((double) this.baseMS) * rs);
        }
        // At 1.0 it returns the source from 0, then stores it and the scaled offset for a
        // restart. During the probe at position 2, the offset is scaleDuration of 0. The probe is
        // its own: the sources under it (a changed hold's, another speed change's) open as they play.
        if (rs == 1.0d) {
            ModSelectedSpeedChange.currentRealChange.set(Double.valueOf(0.0d));
            AudioSource2 fromStart = (AudioSource2) this.source.open(0);
            ModSelectedSpeedChange.pendingRestart.set(new Pair(this.source, Long.valueOf(this.owner.scaleDuration(this.change, position - 2))));
            return fromStart;
        }
        ((AudioSource2) this.source.open(position)).close();
        return new SilenceFillAudioReader(new SilentAudioReader(this.owner.audioFormat), realSpeedMS - position);
    }

    @Override
    public Object open(long position) {
        return create(position);
    }
}
