package com.lorromex.edit.tools;

class FreezeToggleTask implements Runnable {
    final Freeze freeze;

    FreezeToggleTask(Freeze freeze) {
        this.freeze = freeze;
    }

    @Override
    public void run() {
        // The flag flips either way. The timeline moves only when a segment exists.
        freeze.freezeAtStart = !freeze.freezeAtStart;
        if (freeze.segment != null) {
            freeze.timeline.setPosition(freeze.positionAt(freeze.freezeTime));
        }
    }
}
