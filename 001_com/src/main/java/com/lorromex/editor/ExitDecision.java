/*
 * Decides whether the editor may close. The checks run in order and the first match allows the
 * close; only when none matches does it hide the editor and refuse the close.
 */
package com.lorromex.editor;

import com.lorromex.common.AppSettings;
import com.lorromex.common.Logger3;
import com.lorromex.tray.TrayUi;

class ExitDecision implements CloseWatcher {
    final StartAppMain main;

    ExitDecision(StartAppMain main) {
        this.main = main;
    }

    @Override
    public boolean allowsClose() {
        TrayUi.logger.refresh();
        // exit if tray is asking us to exit
        if (StartAppMain.exiting) {
            Logger3.info("Tray is asking to exit so allowing exit");
            return true;
        }

        if (!AppSettings.isRelaunchable()) {
            Logger3.info("App is marked as NOT relaunchable so allowing exit (tray should restart us)");
            return true;
        }

        // The close is allowed when canExitApp returns false.
        if (!Editor.canExitApp()) {
            Logger3.info("Editor says we should exit and not hide so allowing exit (tray should restart us)");
            return true;
        }

        // This is the last check, so a live tray is the only case that reaches the hide below.
        if (!this.main.isTrayAlive()) {
            Logger3.info("Looks like tray isn't running so exiting for real instead of hiding...");
            return true;
        }

        Logger3.info("Editor says we should just dismiss and not exit since we're using the tray so HIDING");
        Editor.hideEditor();
        return false;
    }
}
