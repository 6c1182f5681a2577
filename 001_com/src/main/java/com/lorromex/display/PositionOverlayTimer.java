/*
 * Runnable stored as the controls' positionTask; when run, it shows the hold window through the
 * handler's owner.
 */
package com.lorromex.display;

class PositionOverlayTimer implements Runnable {
    final PositionOverlayHandler owner;

    PositionOverlayTimer(final PositionOverlayHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.owner.showHoldWindow();
    }
}
