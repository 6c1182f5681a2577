/*
 * Each open returns a new SpeedAdjustedSource over the wrapped source, started from the requested
 * position with the constant speed factor. The wrapped source itself is passed along, not an
 * opened reader of it.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.SpeedAdjustedSource;
import com.lorromex.TimedValueSource;

class SpeedScaledScriptedSource implements TimedValueSource {
    final ModSelectedSpeedChange owner;

    final TimedValueSource source;

    final double speed;

    SpeedScaledScriptedSource(ModSelectedSpeedChange owner, TimedValueSource source, double speed) {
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
