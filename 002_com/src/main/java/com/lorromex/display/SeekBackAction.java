package com.lorromex.display;

/**
 * Seek back button: moves to the whole second below the current one, at least to 0.
 */
class SeekBackAction implements Action {
    final ScreencastDisplay owner;

    SeekBackAction(ScreencastDisplay owner) {
        this.owner = owner;
    }

    public void invoke(ButtonItem item) {
        if (owner.positionMillis == 0) {
            return;
        }
        // 2500 becomes 1000, 3000 becomes 2000 and 500 becomes 0.
        long pos = Math.max((owner.positionMillis / 1000 - 1) * 1000, 0);
        owner.eventHandler.seekTo(pos, false, owner.controlUpdater);
    }
}
