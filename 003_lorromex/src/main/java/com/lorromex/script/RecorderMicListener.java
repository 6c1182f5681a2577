/*
 * Collects mic names into the recorder's m_micNames and, when the mic list changes, queues
 * MicListRefresher on the AWT event thread.
 */
package com.lorromex.script;

import com.lorromex.capture.MicChangeListener;

import java.awt.EventQueue;

class RecorderMicListener implements MicChangeListener
{
   final ScriptRecorder recorder;

   RecorderMicListener(final ScriptRecorder recorder) {
      this.recorder = recorder;
   }

   public void addMicName(final String s) {
      this.recorder.m_micNames.add(s);
   }

   public void onMicsChanged() {
      EventQueue.invokeLater(new MicListRefresher(this));
   }
}
