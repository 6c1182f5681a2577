/*
 * Runs on the event thread to unhide, restore and raise the shared MainFrame2.frame, and does
 * nothing while that frame is still null.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger;

import java.awt.Frame;

class BringFrameToFrontTask implements Runnable {
  public void run() {
    if (MainFrame2.frame == null) {
      return;
    }
    if (!MainFrame2.frame.isVisible()) {
      MainFrame2.frame.setVisible(true);
      Logger.info((Object) (
          "UNHIDING main frame for bringFrameToFront. (loc:"
              + MainFrame2.frame.getLocationOnScreen() + " size:"
              + MainFrame2.frame.getSize() + ")"));
    }
    Logger.info((Object) "Bringing main frame to top.");
    // -1 ^ ICONIFIED keeps every state bit except ICONIFIED, so a minimized frame is restored
    // while a maximized one stays maximized.
    int flags = MainFrame2.frame.getExtendedState() & (-1 ^ Frame.ICONIFIED);
    MainFrame2.frame.setExtendedState(flags);
    // Turning always-on-top on and back off around toFront raises the frame without leaving it
    // pinned above other windows.
    MainFrame2.frame.setAlwaysOnTop(true);
    MainFrame2.frame.toFront();
    MainFrame2.frame.requestFocus();
    MainFrame2.frame.setAlwaysOnTop(false);
    Logger.info((Object) (
        "Main frame positing after bringFrameToFront. (loc:"
            + MainFrame2.frame.getLocationOnScreen()
            + " size:"
            + MainFrame2.frame.getSize() + ")"));
  }
}
