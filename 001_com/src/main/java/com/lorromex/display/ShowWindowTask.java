package com.lorromex.display;

/**
 * Makes the window of the owning reposition timer action visible.
 */
class ShowWindowTask implements Runnable {
    final RepositionAnimator owner;

    ShowWindowTask(RepositionAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.window.setVisible(true);
    }
}
