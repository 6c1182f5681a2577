/*
 * Each open wraps the source in a SpeedAdjustedSource at the requested position with the fixed
 * speed factor. The source is passed itself rather than opened here, so any opening of it happens
 * inside that class.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.SpeedAdjustedSource;
import com.lorromex.TimedValueSource;

class SpeedScaledFrameSource implements TimedValueSource {
    final ModSelectedSpeedChange owner;

    final TimedValueSource source;

    final double speed;

    SpeedScaledFrameSource(ModSelectedSpeedChange owner, TimedValueSource source, double speed) {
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
