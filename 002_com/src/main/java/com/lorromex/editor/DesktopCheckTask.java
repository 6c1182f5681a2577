/*
 * When no session can be fetched, calls setLmo on the tray settings and saves them. Any Exception,
 * including from fetching or saving, is logged and ignored.
 */
package com.lorromex.editor;

import com.lorromex.common.Log;
import com.lorromex.common.SOMTraySettings;

final class DesktopCheckTask implements Runnable {

    final SOMTraySettings desktopChecker;

    DesktopCheckTask(SOMTraySettings desktopChecker) {
        this.desktopChecker = desktopChecker;
    }

    public void run() {
        try {
            Log.info("Working on it");
            if(EditorController.fetchSession() == null) {
            	desktopChecker.setLmo();
            	desktopChecker.save();
            }
        } catch (Exception e) {
            Log.info("Ignoring failure for check desktop.");
        }
    }
}
