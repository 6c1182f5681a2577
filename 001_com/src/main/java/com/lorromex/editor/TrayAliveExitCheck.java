/*
 * Runs on the event thread after the timer task finds the tray not alive. It asks to close the
 * editor only while the editor is still hidden and no recording, backup, screenshot notification
 * or screenshot in progress remains. Each wait reason is logged once per check task, using flags
 * stored on that task, and a matching line is logged when the wait ends.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;

class TrayAliveExitCheck implements Runnable {

    final TrayAliveCheckTask owner;

    TrayAliveExitCheck(TrayAliveCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Returns without closing if the state left hidden between the timer check and this run.
        if (owner.owner.properties.getState() != EditorDisplayProperties.State.hidden) {
            Logger3.info("TRAY-ALIVE-CHECK - Looks like state changed to non-hidden so ignoring exit.");
            return;
        }

        if (CaptureSession.isRunning() || Editor.isBackupRunning()) {
            if (!owner.notifiedRecorderOpen) {
                Logger3.info("TRAY-ALIVE-CHECK - Tray isn't alive, but not trying to exit yet since recorder is open.");
                owner.notifiedRecorderOpen = true;
            }
            return;
        }

        if (owner.notifiedRecorderOpen) {
            Logger3.info("TRAY-ALIVE-CHECK - Recorder done so allowing exit.");
        }

        if (ScreenshotNotification.isShowing() || StartAppMain.screenshotInAction != StartAppMain.ScreenshotInActionType.none) {
            if (!owner.notifiedScreenshotOpen) {
                Logger3.info("TRAY-ALIVE-CHECK - Tray isn't alive, but not trying to exit yet since Screenshot UI is still visible.");
                owner.notifiedScreenshotOpen = true;
            }
            return;
        }

        if (owner.notifiedScreenshotOpen) {
            Logger3.info("TRAY-ALIVE-CHECK - Screenshot UI is done so allowing exit.");
        }

        Logger3.info("TRAY-ALIVE-CHECK - Looks like tray isn't running while we're hidden so we'll ask to exit");
        CloseManager.requestClose();
    }
}
