package com.lorromex.display;

class SeekClampTask implements Runnable {
    final long targetPosition;
    final PlayerControls owner;
    
    SeekClampTask(final PlayerControls owner, final long targetPosition) {
        this.owner = owner;
        this.targetPosition = targetPosition;
    }

    public void run() {
        final long boundedTarget;
        // Negative targets clamp to 0.
        boundedTarget = Math.max(0, targetPosition);
        // See if we collided with a boundary and update position if so
        if (boundedTarget < owner.startBound)   {
            owner.startBound = (int)boundedTarget;
            owner.positionCrossed(owner.startBound);
        }
        // A target past the end bound pulls it in. With total 10000, endBound 2000 and target
        // 9000, endBound becomes 1000.
        if (boundedTarget > owner.total-owner.endBound) {
            owner.endBound = (int)(owner.total-boundedTarget);
            owner.endPositionCrossed(owner.endBound);
        }
        // Force an update to image position
        owner.forceRedraw(boundedTarget, false);
    }
}
