package com.lorromex.display;

/**
 * Seek forward button: moves to the next whole second, at most to the furthest point recorded.
 */
class SeekToSecondHandler implements Action {
    final ScreencastDisplay owner;

    SeekToSecondHandler(ScreencastDisplay owner) {
        this.owner = owner;
    }

    public void invoke(ButtonItem item) {
        if (owner.positionMillis >= owner.maxPositionMillis) {
            return;
        }
        // 2500 becomes 3000 and 3000 becomes 4000.
        long pos = Math.min((owner.positionMillis / 1000 + 1) * 1000, owner.maxPositionMillis);
        owner.eventHandler.seekTo(pos, false, owner.controlUpdater);
    }
}
