package com.lorromex.script;

import com.lorromex.common.HtmlPanes;
import com.lorromex.common.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.AbstractButton;

/**
 * On the missing-mic page the user chooses between keeping the recorded audio and recording it all
 * again with another mic; OK is enabled once a choice is made.
 */
class MissingMicTask implements Runnable, ActionListener
{
   final ScriptRecorder recorder;
   AbstractButton restartButton;

   MissingMicTask(final ScriptRecorder recorder) {
      this.recorder = recorder;
   }

   public void run() {
      Map components = HtmlPanes.getComponents();
      restartButton = (AbstractButton)components.get("restartAudio");
      AbstractButton keepButton = (AbstractButton)components.get("keepAudio");
      if (restartButton == null || keepButton == null) {
         Logger.warn("Failed to find restartAudio and keepAudio components in HTML!!!!");
         this.recorder.buttonOK.setEnabled(true);
         return;
      }
      restartButton.addActionListener(this);
      keepButton.addActionListener(this);
   }

   public void actionPerformed(final ActionEvent actionEvent) {
      this.recorder.m_restartAllAudioOnLostMic = restartButton.isSelected();
      this.recorder.buttonOK.setEnabled(true);
   }
}
