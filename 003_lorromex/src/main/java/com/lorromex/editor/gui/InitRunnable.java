package com.lorromex.editor.gui;

/** Fills the location chooser's list of locations, on the event thread. */
class InitRunnable implements Runnable {
    final DeferredInit owner;

    InitRunnable(DeferredInit owner) {
        this.owner = owner;
    }

    public void run() {
        owner.frame.refreshChoices();
    }
}
