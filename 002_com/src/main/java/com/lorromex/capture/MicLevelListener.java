/*
 * Feeds live mic input to the mic setup: it stores the line's audio format, keeps the latest level
 * in m_currentMaxLevel, hands samples to any installed m_recordedCallBack and queues a level panel
 * repaint.
 */
package com.lorromex.capture;

import com.lorromex.capture.tasks.AudioSink;

import java.awt.EventQueue;

import javax.sound.sampled.AudioFormat;

class MicLevelListener implements AudioSink {
   final MicSetup setup;

   MicLevelListener(MicSetup setup) {
      this.setup = setup;
   }

   public void setFormat(AudioFormat audioFormat) {
      this.setup.m_audioFormat = audioFormat;
   }

   /**
    * Returns -1 while m_record is false, doing nothing else; otherwise it returns the volume
    * slider's current value to the caller.
    */
   public int write(byte[] micSamples, int micLevel, int micStatus) {
      if(!this.setup.m_record) {
         return -1;
      } else {
         this.setup.m_currentMaxLevel = micLevel;
         if(this.setup.m_recordedCallBack != null) {
            this.setup.m_recordedCallBack.write(micSamples);
         }

         // The repaint is queued on the event thread, and only while the panel is
         // displayable.
         if(this.setup.levelPanel.isDisplayable()) {
            EventQueue.invokeLater(new LevelPanelRepaint(this));
         }

         return this.setup.volumeSlider.getValue();
      }
   }

   public void close() {
   }
}
