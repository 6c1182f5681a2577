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
        if (boundedTarget < owner.startOffset)   {
            owner.startOffset = (int)boundedTarget;
            owner.setStartOffset(owner.startOffset);
        }
        // A target past the end trim pulls it in. With total 10000, endOffset 2000 and target
        // 9000, endOffset becomes 1000.
        if (boundedTarget > owner.totalMs-owner.endOffset) {
            owner.endOffset = (int)(owner.totalMs-boundedTarget);
            owner.setEndOffset(owner.endOffset);
        }
        // Force an update to image position
        owner.seekTo(boundedTarget, false);
    }
}
