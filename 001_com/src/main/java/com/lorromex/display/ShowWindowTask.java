package com.lorromex.display;

/**
 * Makes the window of the owning RepositionTimerAction visible.
 */
class ShowWindowTask implements Runnable {
    final RepositionTimerAction owner;

    ShowWindowTask(RepositionTimerAction owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The window is reached through the action's owner, which holds it.
        owner.owner.window.setVisible(true);
    }
}
