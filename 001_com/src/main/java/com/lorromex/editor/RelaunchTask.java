/*
 * Closes this instance so the browser can start a new one, after first checking whether the tray
 * took the skip-relaunch command.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;
import com.lorromex.common.TrayConstants;

class RelaunchTask implements Runnable {

    final StartAppMain main;

    RelaunchTask(StartAppMain main) {
        this.main = main;
    }

    @Override
    public void run() {
        // Tell the tray to skip relaunching the app
        if (!TrayConstants.Command.traySkipOneAppRelaunch.isEnabled()) {
            Logger3.info("WARNING: Tray didn't get our message to skip relaunch which might be ok if its not around.");
        }

        Logger3.info("Closing this instance so browser can start new one!");
        CloseManager.closeApplication(true);
    }
}
