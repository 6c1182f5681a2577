/*
 * Receives microphone detection results. Each reported name is added to the controls' foundMics,
 * and completion queues a MicSearchDoneTask so the menu is rebuilt on the event thread.
 */
package com.lorromex.display;

import com.lorromex.common.Logger3;
import com.lorromex.capture.AudioStatusListener;

import java.awt.EventQueue;

import javax.swing.JPanel;

class MicSearchListener implements AudioStatusListener {
   final JPanel panel;
   final ModMicMenu menu;

   MicSearchListener(ModMicMenu menu, JPanel mainPanel) {
      this.menu = menu;
      this.panel = mainPanel;
   }

   @Override
   public void onMessage(String message) {
      Logger3.debug("MIC MENU - found: " + message);
      menu.controls2.foundMics.add(message);
   }

   @Override
   public void onDone() {
      EventQueue.invokeLater(new MicSearchDoneTask(this));
   }
}
