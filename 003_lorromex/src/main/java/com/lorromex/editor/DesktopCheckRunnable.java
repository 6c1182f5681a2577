/*
 * Registers and starts the held DesktopSession only when EditorManager.checkDesktopSession()
 * returns null. Any Exception from the check, the register or the start is logged and dropped, so
 * none escapes run.
 */
package com.lorromex.editor;

import com.lorromex.common.DesktopSession;
import com.lorromex.common.Logger;

class DesktopCheckRunnable implements Runnable {
  final DesktopSession desktopSession;

  DesktopCheckRunnable(DesktopSession desktopSession) {
    this.desktopSession = desktopSession;
  }

  public void run() {
    try {
      Logger.info((Object) "Working on it");
      if (EditorManager.checkDesktopSession() == null) {
        desktopSession.register();
        desktopSession.start();
      }
    } catch (Exception e) {
      Logger.info((Object) "Ignoring failure for check desktop.");
    }
  }
}
