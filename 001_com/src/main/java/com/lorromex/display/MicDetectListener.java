/*
 * Collects mic detection results for the mic menu: each reported device name is added to the
 * frame's usedAudioDevices, and onDone hands off to DetectDoneTask on the event thread so the menu
 * is updated there.
 */
package com.lorromex.display;

import com.lorromex.capture.AudioStatusListener;
import com.lorromex.common.Logger3;

import java.awt.EventQueue;

import javax.swing.JPanel;

class MicDetectListener implements AudioStatusListener {
   final JPanel panel;
   final ControlFrameMicMenu owner;

   MicDetectListener(ControlFrameMicMenu menu, JPanel panel) {
      this.owner = menu;
      this.panel = panel;
   }

   @Override
   public void onMessage(String device) {
      Logger3.debug((Object)("MIC MENU - found: " + device));
      this.owner.owner.usedAudioDevices.add(device);
   }

   @Override
   public void onDone() {
      EventQueue.invokeLater(new DetectDoneTask(this));
   }
}
