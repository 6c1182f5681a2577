package com.lorromex.edit.tools;

class FreezeToggleTask implements Runnable {
    final Freeze freeze;

    FreezeToggleTask(Freeze freeze) {
        this.freeze = freeze;
    }

    @Override
    public void run() {
        // The flag flips either way; saving follows whether the freeze now differs.
        freeze.freezeAtStart = !freeze.freezeAtStart;
        freeze.editContext.setEditable(freeze.isModified());
    }
}
