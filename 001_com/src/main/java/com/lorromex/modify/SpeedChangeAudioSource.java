/*
 * Plays a speed-changed selection's audio by working with nested sources through two per-thread
 * values in ModSelectedSpeedChange: the current real change and the pending restart pair. When a
 * real change is already set, an outer probe is running, so the source opens normally and any
 * pending restart offset is rescaled by this change. Otherwise this source sets its stored real
 * change and probes the source at position 2. It then opens the restart source at its stored
 * offset plus position, or silence if none was left, and clears both values.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.SilenceFillAudioReader;
import com.lorromex.SilentAudioReader;
import com.lorromex.TimedValueSource;
import com.lorromex.common.Pair;

class SpeedChangeAudioSource implements TimedValueSource {
    final ModSelectedSpeedChange owner;

    final String name;

    final TimedValueSource source;

    final double change;

    final long length;

    SpeedChangeAudioSource(ModSelectedSpeedChange owner, String name, TimedValueSource source, double change, long length) {
        this.owner = owner;
        this.name = name;
        this.source = source;
        this.change = change;
        this.length = length;
    }

    public AudioSource2 create(long position) {
        double rc = ModSelectedSpeedChange.loadRealChange(this.owner.selections.getTmpDir(), this.name);
        if (((Double) ModSelectedSpeedChange.currentRealChange.get()).doubleValue() != 0.0d) {
            AudioSource2 ret = (AudioSource2) this.source.open(position);
            Pair restart = (Pair) ModSelectedSpeedChange.pendingRestart.get();
            if (restart != null) {
                long speedMS = this.owner.scaleDuration(this.change, ((Long) restart.getSecond()).longValue());
                ModSelectedSpeedChange.pendingRestart.set(new Pair(restart.getFirst(), Long.valueOf(speedMS)));
            }
            return ret;
        }
        ModSelectedSpeedChange.currentRealChange.set(Double.valueOf(rc));
        ((AudioSource2) this.source.open(2)).close();
        Pair restart = (Pair) ModSelectedSpeedChange.pendingRestart.get();
        AudioSource2 audioSource = restart != null ? (AudioSource2) ((TimedValueSource) restart.getFirst()).open(((Long) restart.getSecond()).longValue() + position) : new SilentAudioReader(this.owner.audioFormat);
        if (restart != null) {
            ModSelectedSpeedChange.pendingRestart.set(null);
        }
        ModSelectedSpeedChange.currentRealChange.set(Double.valueOf(0.0d));
        return new SilenceFillAudioReader(audioSource, this.length - position);
    }

    @Override
    public Object open(long position) {
        return create(position);
    }
}
