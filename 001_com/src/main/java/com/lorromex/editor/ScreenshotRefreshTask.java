/*
 * Runs the onSelect action reached by following owner three times from the given
 * RemoveAccountConfirm.
 */
package com.lorromex.editor;

class ScreenshotRefreshTask implements Runnable {
    final RemoveAccountConfirm owner;

    ScreenshotRefreshTask(RemoveAccountConfirm owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.owner.owner.onSelect.run();
    }
}
