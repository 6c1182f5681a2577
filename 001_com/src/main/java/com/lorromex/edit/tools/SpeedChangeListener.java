package com.lorromex.edit.tools;

import com.lorromex.edit.EditActionPair;

/**
 * The start and end states set the speed factor to fromSpeed or toSpeed. The tool text is refreshed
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
        speed.getComponent();
    }

    @Override
    public void applyEnd() {
        speed.speedFactor = toSpeed;
        speed.getComponent();
    }
}
