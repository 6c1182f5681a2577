/*
 * Each open builds a SpeedAdjustedSource from the wrapped source, the requested position and the
 * speed given at construction. The wrapped source is handed over unopened instead of being opened
 * at that position here.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.SpeedAdjustedSource;
import com.lorromex.TimedValueSource;

class SpeedScaledRecordingSource implements TimedValueSource {
    final ModSelectedSpeedChange owner;

    final TimedValueSource source;

    final double speed;

    SpeedScaledRecordingSource(ModSelectedSpeedChange owner, TimedValueSource source, double speed) {
        this.owner = owner;
        this.source = source;
        this.speed = speed;
    }

    public FrameSource2 create(long position) {
        return new SpeedAdjustedSource(this.source, position, this.speed);
    }

    @Override
    public Object open(long position) {
        return create(position);
    }
}
