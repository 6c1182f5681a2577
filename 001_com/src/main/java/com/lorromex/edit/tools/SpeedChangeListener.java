package com.lorromex.edit.tools;

import com.lorromex.edit.EditActionPair;

/**
 * The start and end states set the speed factor to fromSpeed or toSpeed. The timeline is refreshed
 * after each change.
 */
class SpeedChangeListener implements EditActionPair {
    final double fromSpeed, toSpeed;
    final Speed speed;

    SpeedChangeListener(Speed speed, double fromSpeed, double toSpeed) {
        this.speed = speed;
        this.fromSpeed = fromSpeed;
        this.toSpeed = toSpeed;
    }

    @Override
    public void applyStart() {
        speed.speedFactor = fromSpeed;
        speed.timeline.refresh();
    }

    @Override
    public void applyEnd() {
        speed.speedFactor = toSpeed;
        speed.timeline.refresh();
    }
}
