/*
 * Second step of choose-again, queued after the form is shown; it rebuilds the owner's edit
 * timeline.
 */
package com.lorromex.editor.body;

class ChooseAgainFinishRunnable implements Runnable {
    final ChooseAgainRunnable parent;

    ChooseAgainFinishRunnable(ChooseAgainRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.owner.rebuildEditTimeline();
    }
}
