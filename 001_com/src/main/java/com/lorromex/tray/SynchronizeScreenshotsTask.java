/*
 * Starts the directory check on a new thread named SynchronizeWithScreenshotsDir, so run() returns
 * at once. This task only holds the UI and the optional callback that the check reads.
 */
package com.lorromex.tray;

import com.lorromex.common.ThreadUtils;

class SynchronizeScreenshotsTask implements Runnable {
    final TrayUi ui;
    final Runnable callback;

    SynchronizeScreenshotsTask(final TrayUi ui, final Runnable callback) {
        this.ui = ui;
        this.callback = callback;
    }

    @Override
    public void run() {
        ThreadUtils.startThread("SynchronizeWithScreenshotsDir", new ScreenshotsDirectoryCheck(this));
    }
}
