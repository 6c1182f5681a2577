/*
 * Runnable that opens the mic setup dialog, centred on the screen, with the given mic names, ids
 * and labels.
 */
package com.lorromex.script;

import com.lorromex.capture.MicSetup;
import com.lorromex.capture.MicSetupSettings;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;

/**
 * The three mic arrays are handed to MicSetup as given, so callers keep them aligned index by
 * index.
 */
class MicSetupTask implements Runnable
{
   final ScriptRecorder recorder;
   final Image icon;
   final String title;
   final String subtitle;
   final String[] micNames;
   final String[] micIds;
   final String[] micLabels;

   MicSetupTask(final ScriptRecorder recorder, final Image icon, final String title, final String subtitle, final String[] micNames, final String[] micIds, final String[] micLabels) {
      this.recorder = recorder;
      this.icon = icon;
      this.title = title;
      this.subtitle = subtitle;
      this.micNames = micNames;
      this.micIds = micIds;
      this.micLabels = micLabels;
   }

   public void run() {
      // invisible owner frame so the dialog gets a taskbar entry and icon
      final Frame frame = new Frame();
      // A zero-size frame at the origin stays out of sight while still giving the dialog a visible
      // owner.
      frame.setLocation(0, 0);
      frame.setSize(0, 0);
      frame.setUndecorated(true);
      frame.setVisible(true);
      // The icon is optional; with null the frame keeps its default icon.
      if (this.icon != null) {
         frame.setIconImage(this.icon);
      }
      final MicSetup micSetup = new MicSetup(frame, this.title, this.subtitle, this.micNames, this.micIds, this.micLabels, new MicSetupSettings(), this.title);
      final Dimension getScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // Centres on the screen from the dialog's own size, for example a 1920×1080 screen and a
      // 400×300 dialog give (760, 390).
      micSetup.setLocation(getScreenSize.width / 2 - micSetup.getSize().width / 2, getScreenSize.height / 2 - micSetup.getSize().height / 2);
      micSetup.setAlwaysOnTop(true);
      micSetup.setVisible(true);
      // The owner frame is disposed once setVisible returns.
      frame.dispose();
   }
}
