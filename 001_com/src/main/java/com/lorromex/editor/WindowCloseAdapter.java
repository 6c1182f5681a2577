/*
 * Turns a window's closing event into a debug log entry and a CloseManager.requestClose call.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseAdapter extends WindowAdapter {
   @Override
   public void windowClosing(WindowEvent event) {
      Logger3.debug((Object) "==== Clicked to close window.");
      CloseManager.requestClose();
   }
}
