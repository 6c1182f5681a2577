/*
 * Runnable that hides the owner's hold window each time it is run.
 */
package com.lorromex.display;

class ModControlsRefresher implements Runnable {
    final ModControlsV2 owner;

    ModControlsRefresher(final ModControlsV2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.hideHoldWindow();
    }
}
